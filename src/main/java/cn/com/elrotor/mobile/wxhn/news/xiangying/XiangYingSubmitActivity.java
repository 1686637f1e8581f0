/*
 * Lets the user pick a 乡音 category, enter a title and content, and submit them. onCreate fills the
 * spinner from whatever XiangyingTypeLoader returns at once, and TypeHandler refills it when a
 * fresh list arrives. showTypes keeps the user's choice across refreshes and otherwise selects the
 * category named by the title extra. submit checks the input, shows a dialog and hands off to
 * XiangyingSubmitRequest; SubmitHandler closes the dialog, shows the message and finishes only on
 * success.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_type;
import cn.com.elrotor.mobile.wxhn.news.xiangying2.XiangyingSubmitRequest;
import cn.com.elrotor.mobile.wxhn.news.xiangying2.XiangyingTypeLoader;
import cn.com.elrotor.xhncloud.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 乡音投稿：选择分类（默认选中Intent参数 title 同名的栏目），填写标题和内容后提交
 */
public class XiangYingSubmitActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private Spinner typeSpinner;
    private EditText titleEdit, contentEdit;
    private ArrayAdapter<String> typeAdapter;
    /**
     * Kept in step with the adapter by index; submit reads the DID at the spinner's selected
     * position.
     */
    private List<XY_type> types = new ArrayList<>();
    /**
     * getStringExtra may set this to null; then no name equals it, and calling stays 0.
     */
    private String channelTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangying_submit);
        channelTitle = getIntent().getStringExtra("title");
        initCommonTitleBar("我要发布", 0, View.VISIBLE, 0, View.INVISIBLE, this);
        typeSpinner = (Spinner) findViewById(R.id.xiangying_submit_type);
        titleEdit = (EditText) findViewById(R.id.xiangying_submit_title);
        contentEdit = (EditText) findViewById(R.id.xiangying_submit_content);
        Button submitButton = (Button) findViewById(R.id.xiangying_submit_btn);
        submitButton.setOnClickListener(this);
        typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        showTypes(XiangyingTypeLoader.loadTypes(this, new Messenger(new TypeHandler(this))));
    }

    private void showTypes(List<XY_type> list) {
        // a category already picked stays picked while the new list still has it
        int current = typeSpinner.getSelectedItemPosition();
        // Read from the old list before it is replaced. On the first call the spinner is empty, so
        // the position is invalid and the choice falls back to channelTitle.
        String picked = current >= 0 && current < types.size() ? types.get(current).getName() : channelTitle;
        types = list;
        typeAdapter.clear();
        int selected = -1;
        // Defaults to the first entry. If the old pick "B" is missing from the new list and
        // channelTitle sits at index 2, index 2 is selected; if neither name matches, index 0 is.
        int calling = 0;
        for (int i = 0; i < types.size(); i++) {
            typeAdapter.add(types.get(i).getName());
            // If names repeat, the last match wins.
            if (types.get(i).getName().equals(picked)) {
                selected = i;
            }
            if (types.get(i).getName().equals(channelTitle)) {
                calling = i;
            }
        }
        typeAdapter.notifyDataSetChanged();
        // No selection is made on an empty list.
        if (types.size() > 0) {
            typeSpinner.setSelection(selected >= 0 ? selected : calling);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                break;
            case R.id.xiangying_submit_btn:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // An empty spinner gives an invalid position, which this range check rejects.
        int index = typeSpinner.getSelectedItemPosition();
        if (index < 0 || index >= types.size()) {
            ToastUtil.show(this, "请选择分类");
            return;
        }
        // Trimmed, so text made only of whitespace is refused.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (title.length() == 0 || content.length() == 0) {
            ToastUtil.show(this, "请填写标题和内容");
            return;
        }
        // The dialog stays up until SubmitHandler dismisses it on any reply.
        showCustomDialog(R.string.submit);
        XiangyingSubmitRequest.submit(this, types.get(index).getDID(), title, content,
                new Messenger(new SubmitHandler(this)));
    }

    private static class TypeHandler extends Handler {
        WeakReference<XiangYingSubmitActivity> activityRef;

        TypeHandler(XiangYingSubmitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only arg1 1 refreshes the list; a failed reload leaves the current types as they
            // are.
            if (activityRef.get() != null && msg.arg1 == 1) {
                activityRef.get().showTypes((List<XY_type>) msg.getData().getParcelableArrayList("list").get(0));
            }
        }
    }

    private static class SubmitHandler extends Handler {
        WeakReference<XiangYingSubmitActivity> activityRef;

        SubmitHandler(XiangYingSubmitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XiangYingSubmitActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The dialog and the toast happen for every reply; only success closes the page, so a
            // failure keeps the input for another try.
            activity.dismissCustomDialog();
            ToastUtil.show(activity, (String) msg.obj);
            if (msg.arg1 == 1) {
                activity.finish();
            }
        }
    }
}
