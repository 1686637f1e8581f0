/*
 * Shows one post in full and lets the user like it, favorite it and open its comments; the like
 * count goes back to the screen that opened it. onCreate reads the id and isNews extras, builds
 * the views and calls loadDetail. loadDetail draws any detail returned at once and leaves the
 * server reply to DetailHandler, which replaces the detail field and redraws. Like presses go out
 * through ZanRepository, and ZanHandler calls updateZan with the new count. The detail field is
 * shared by every step: it stays null until the first load, and like and favorite presses are
 * ignored until then.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.AppConstants;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.comment.CommentActivity;
import cn.com.elrotor.mobile.wxhn.news.data.FavoriteRepository;
import cn.com.elrotor.mobile.wxhn.news.data.XwDetailRequest;
import cn.com.elrotor.mobile.wxhn.news.data.ZanRepository;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_detail;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 湘问详情：正文、点赞、收藏、评论。
 * Intent参数 id（帖子id）、isNews（类型）、isOpenPl（打开后直接进入评论）；
 * 点赞数以 zanCount 随RESULT_OK返回给列表。
 */
@Route(path = "/xiangwen/detail")
public class XiangWenDetailActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private ScrollView contentLayout;
    private TextView titleView, infoView, contentView;
    private TextView commentButton, zanButton, collectButton;
    private TipsView tips;

    /**
     * Both fields start as "" but are overwritten from the Intent, and getStringExtra gives null
     * when an extra is missing; loadDetail's isEmpty checks catch both cases.
     */
    private String id = "";
    private String isNews = "";
    /**
     * Null until a cached or server detail arrives. DetailHandler also uses null here to choose
     * between a full-page error and a toast.
     */
    private XW_detail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangwen_detail);
        id = getIntent().getStringExtra("id");
        isNews = getIntent().getStringExtra("isNews");
        initViews();
        // Runs before openComments, so when isOpenPl is set the comment screen gets the cached
        // title, or "" if nothing was cached yet.
        loadDetail();
        // 从列表的“写评论”进入时直接打开评论
        if (getIntent().getBooleanExtra("isOpenPl", false)) {
            openComments();
        }
    }

    private void initViews() {
        initCommonTitleBar("湘问详情", 0, View.VISIBLE, 0, View.INVISIBLE, this);
        contentLayout = (ScrollView) findViewById(R.id.xiangwen_detail_scroll);
        titleView = (TextView) findViewById(R.id.xiangwen_detail_title);
        infoView = (TextView) findViewById(R.id.xiangwen_detail_info);
        contentView = (TextView) findViewById(R.id.xiangwen_detail_content);
        commentButton = (TextView) findViewById(R.id.xiangwen_detail_comment);
        zanButton = (TextView) findViewById(R.id.xiangwen_detail_zan);
        collectButton = (TextView) findViewById(R.id.xiangwen_detail_collect);
        commentButton.setOnClickListener(this);
        zanButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // The tips overlay covers contentLayout; retry calls loadDetail again, which sends a fresh
        // request.
        tips = new LoadingTips(this, contentLayout, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
    }

    /**
     * 先显示本地缓存，服务器的结果由DetailHandler处理
     */
    private void loadDetail() {
        // TextUtils.isEmpty treats null and "" alike, so a missing extra shows the error page and
        // sends no request.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(isNews)) {
            tips.showError(true, "内容不存在");
            return;
        }
        // Each call wraps a new DetailHandler, so every retry gets its own reply target.
        detail = XwDetailRequest.requestDetail(this, id, isNews, new Messenger(new DetailHandler(this)));
        if (detail != null) {
            showDetail();
        } else {
            // The spinner appears only when nothing was cached; otherwise the cached detail stays
            // visible while the server reply is pending.
            tips.showLoading(true);
        }
    }

    private void showDetail() {
        tips.hide();
        titleView.setText(detail.getTitle());
        StringBuilder info = new StringBuilder();
        // Joins the non-empty fields with two spaces and no leading separator; with a category and
        // a time but a null location and author, the result is "category  time".
        for (String part : new String[]{detail.getCategory(), detail.getLocation(), detail.getFormat_time(), detail.getAuthor()}) {
            if (!TextUtils.isEmpty(part)) {
                info.append(info.length() > 0 ? "  " : "").append(part);
            }
        }
        infoView.setText(info.toString());
        // Null content is shown as an empty string.
        contentView.setText(Html.fromHtml(detail.getContent() == null ? "" : detail.getContent()));
        commentButton.setText("评论 " + detail.getCmts_num());
        updateCollect();
        // parseInt throws NumberFormatException for a null, empty or non-numeric zan. The button
        // then reads just "赞", and no result is set for the list.
        try {
            updateZan(Integer.parseInt(detail.getZan()));
        } catch (NumberFormatException e) {
            zanButton.setText("赞");
        }
    }

    /**
     * 显示点赞数，并作为结果返回给打开本页的列表
     */
    private void updateZan(int zanCount) {
        zanButton.setText("赞 " + zanCount);
        // The selected state shows whether ZanRepository already records a like for this post id.
        zanButton.setSelected(ZanRepository.isZan(this, detail.getId()));
        Intent data = new Intent();
        data.putExtra("zanCount", zanCount);
        setResult(Activity.RESULT_OK, data);
    }

    private void updateCollect() {
        // The label and the selected state both follow the stored favorite state.
        boolean collected = FavoriteRepository.isFavorite(this, detail.getId());
        collectButton.setText(collected ? "已收藏" : "收藏");
        collectButton.setSelected(collected);
    }

    private void openComments() {
        // CommentActivity is told this is a 湘问 post and gets the post id as "did", plus the type
        // and the title.
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("isXW", true);
        intent.putExtra("did", id);
        intent.putExtra("isNews", isNews);
        intent.putExtra("title", detail != null ? detail.getTitle() : "");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's left button; initCommonTitleBar was given this activity as its
            // listener.
            case R.id.common_left:
                finish();
                break;
            case R.id.xiangwen_detail_comment:
                openComments();
                break;
            case R.id.xiangwen_detail_zan:
                if (detail == null) {
                    break;
                }
                // The stored like blocks a second request; only an unliked post sends requestZan,
                // and ZanHandler handles the reply.
                if (ZanRepository.isZan(this, detail.getId())) {
                    ToastUtil.show(this, "您已经赞过了");
                } else {
                    ZanRepository.requestZan(this, id, isNews, new Messenger(new ZanHandler(this)));
                }
                break;
            case R.id.xiangwen_detail_collect:
                if (detail == null) {
                    break;
                }
                // Toggles the favorite. Adding stores the whole detail, and removing goes by id.
                if (FavoriteRepository.isFavorite(this, detail.getId())) {
                    FavoriteRepository.removeFavorite(this, detail.getId());
                    ToastUtil.show(this, "已取消收藏");
                } else {
                    FavoriteRepository.saveFavorite(this, detail);
                    ToastUtil.show(this, "收藏成功");
                }
                updateCollect();
                // 通知“我的-收藏”刷新
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConstants.XW_COLLECTION_REFRESH_ACTION));
                break;
            default:
                break;
        }
    }

    /**
     * 详情加载结果：1 有更新、0 无变化（都带详情），其它为出错
     */
    private static class DetailHandler extends Handler {
        /**
         * A weak reference, so a reply arriving after the activity is gone does not keep it in
         * memory.
         */
        WeakReference<XiangWenDetailActivity> activityRef;

        DetailHandler(XiangWenDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XiangWenDetailActivity activity = activityRef.get();
            // Replies for a finished or finishing activity are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.arg1) {
                case 0:
                case 1:
                    // The payload is the first element of the "list" parcelable array, itself a
                    // list of details; only its first detail is used, and an empty list leaves the
                    // page unchanged.
                    List<XW_detail> list = (List<XW_detail>) msg.getData().getParcelableArrayList("list").get(0);
                    if (list != null && list.size() > 0) {
                        activity.detail = list.get(0);
                        activity.showDetail();
                    }
                    break;
                default:
                    // msg.obj carries the error text. If nothing is on screen yet it shows as a
                    // full-page error, otherwise as a toast so the cached content stays visible.
                    if (activity.detail == null) {
                        activity.tips.showError(true, (String) msg.obj);
                    } else {
                        ToastUtil.show(activity, (String) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * 点赞结果：成功时带回新的点赞数
     */
    private static class ZanHandler extends Handler {
        WeakReference<XiangWenDetailActivity> activityRef;

        ZanHandler(XiangWenDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XiangWenDetailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // arg1 1 means success: the first Integer in the payload is the new count, and
            // updateZan redraws it and updates the result. Any other value shows msg.obj as a
            // toast.
            if (msg.arg1 == 1) {
                List<Integer> data = (List<Integer>) msg.getData().getParcelableArrayList("list").get(0);
                if (data != null && data.size() > 0) {
                    activity.updateZan(data.get(0));
                }
                ToastUtil.show(activity, "点赞成功");
            } else {
                ToastUtil.show(activity, (String) msg.obj);
            }
        }
    }
}
