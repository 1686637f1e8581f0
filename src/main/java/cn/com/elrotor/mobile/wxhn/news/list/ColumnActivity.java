/*
 * Reads a title and class id from the intent, builds one fragment from the class id and places it
 * into content_view, with the title in the common title bar. The four nested subclasses add
 * nothing but their route paths, so every route behaves identically.
 */
package cn.com.elrotor.mobile.wxhn.news.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.news.xiangying.XiangYingFragment;
import cn.com.elrotor.mobile.wxhn.news.xiangzheng.XiangzhengFragment;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 栏目页：标题栏下放一个栏目的页面，按栏目id选页面，与新闻首页的频道页相同（NewsTabLayoutAdapter）：
 * 2736 乡音，2637 乡政，其余为该栏目的新闻列表（NewsListFragment）。
 * 二级栏目传 title/classId，其余入口传 ParentName/ParentID；其余路由是下面的子类。
 */
@Route(path = "/news/secondarycolumn")
public class ColumnActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhengwu_wenzheng);
        Intent intent = getIntent();
        // The presence of ParentID picks the key pair: with it, title and classId are ignored even
        // if present; without it, ParentName is ignored.
        boolean byParent = intent.hasExtra("ParentID");
        String title = intent.getStringExtra(byParent ? "ParentName" : "title");
        String classId = intent.getStringExtra(byParent ? "ParentID" : "classId");
        initCommonTitleBar(title, 0, View.VISIBLE, 0, View.INVISIBLE, this);

        Fragment page;
        // Constant-first equals keeps a missing classId (null) from throwing; it then falls to the
        // list page with a null classId argument.
        if ("2736".equals(classId)) {
            page = new XiangYingFragment();
        } else if ("2637".equals(classId)) {
            page = new XiangzhengFragment();
        } else {
            // Only the list page receives arguments; the other two pages are created bare.
            page = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("classId", classId);
            bundle.putString("title", title);
            page.setArguments(bundle);
        }
        // replace removes whatever fragment content_view already holds before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, page).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_left) {
            finish();
        }
    }

    /** 列表中乡音栏目的条目（NewsRouter） */
    @Route(path = "/news/xiangying/cloumn")
    public static class XiangYingColumn extends ColumnActivity {
    }

    /** 乡政栏目（NewsRouter、文章页的栏目名） */
    @Route(path = "/news/xiangzheng")
    public static class XiangzhengColumn extends ColumnActivity {
    }

    /** 文章页的栏目名：乡音（投诉）栏目 */
    @Route(path = "/complaint/web")
    public static class ComplaintColumn extends ColumnActivity {
    }

    /** 文章页的栏目名：其他栏目 */
    @Route(path = "/news/cloumn")
    public static class ArticleColumn extends ColumnActivity {
    }
}
