/*
 * Shows a post form whose title and type id depend on the position extra, clamped to 0–2. The area
 * spinner is filled at once with what AreaRepository returns, and again when AreaHandler receives
 * a later list. submit checks title and content, maps the spinner choice to an area DID, shows a
 * progress dialog and posts through TopicPostRequest. SubmitHandler then closes the dialog, shows
 * the returned message and finishes with RESULT_OK only on success.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.news.data.AreaRepository;
import cn.com.elrotor.mobile.wxhn.news.data.TopicPostRequest;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_area;
import cn.com.elrotor.xhncloud.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖：由TypeSelectActivity以 position（0 投诉、1 咨询、2 建议）打开，发布成功后返回RESULT_OK
 */
public class WriteActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private static final String[] TITLES = {"我要投诉", "我要咨询", "我要建议"};

    private Spinner areaSpinner;
    private EditText titleEdit, contentEdit, nameEdit, mobileEdit, danweiEdit, addressEdit;
    private ArrayAdapter<String> areaAdapter;
    /**
     * Parallel to areaAdapter: spinner row i is areas.get(i), which submit relies on to find the
     * DID.
     */
    private List<XW_area> areas = new ArrayList<>();
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangwen_write);
        position = getIntent().getIntExtra("position", 0);
        // Example: position 5 or -1 becomes 0, so TITLES[position] and the type lookup get an
        // index in 0–2.
        if (position < 0 || position >= TITLES.length) {
            position = 0;
        }
        initViews();
    }

    private void initViews() {
        initCommonTitleBar(TITLES[position], 0, View.VISIBLE, 0, View.INVISIBLE, this);
        areaSpinner = (Spinner) findViewById(R.id.xiangwen_write_area);
        titleEdit = (EditText) findViewById(R.id.xiangwen_write_title);
        contentEdit = (EditText) findViewById(R.id.xiangwen_write_content);
        nameEdit = (EditText) findViewById(R.id.xiangwen_write_name);
        mobileEdit = (EditText) findViewById(R.id.xiangwen_write_mobile);
        danweiEdit = (EditText) findViewById(R.id.xiangwen_write_danwei);
        addressEdit = (EditText) findViewById(R.id.xiangwen_write_address);
        Button submitButton = (Button) findViewById(R.id.xiangwen_write_submit);
        submitButton.setOnClickListener(this);

        // Prefills the name from the stored user info; the user can still edit it.
        nameEdit.setText(PreferenceHelper.getUserInfoValue(this, "username"));
        areaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(areaAdapter);
        // The Messenger wraps AreaHandler so AreaRepository can deliver a list after this call
        // returns.
        showAreas(AreaRepository.getAreas(this, new Messenger(new AreaHandler(this))));
    }

    private void showAreas(List<XW_area> list) {
        // The list is replaced and the adapter rebuilt in the same order, keeping indices aligned.
        areas = list;
        areaAdapter.clear();
        for (XW_area area : areas) {
            areaAdapter.add(area.getName());
        }
        areaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                break;
            case R.id.xiangwen_write_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // trim makes whitespace-only input count as empty.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (title.length() == 0) {
            ToastUtil.show(this, "请输入标题");
            return;
        }
        if (content.length() == 0) {
            ToastUtil.show(this, "请输入内容");
            return;
        }
        int index = areaSpinner.getSelectedItemPosition();
        // An empty spinner reports -1, which, like any out-of-range index, sends "0" as the area
        // id.
        String areaId = index >= 0 && index < areas.size() ? areas.get(index).getDID() : "0";
        // The dialog stays up until SubmitHandler dismisses it.
        showCustomDialog(R.string.submit);
        TopicPostRequest.postTopic(this, XiangWenTypeConfig.getWriteTypeId(position), areaId, title, content,
                nameEdit.getText().toString().trim(), mobileEdit.getText().toString().trim(),
                danweiEdit.getText().toString().trim(), addressEdit.getText().toString().trim(),
                new Messenger(new SubmitHandler(this)));
    }

    /**
     * Static with a WeakReference, so a pending message holds no strong reference to the activity.
     */
    private static class AreaHandler extends Handler {
        WeakReference<WriteActivity> activityRef;

        AreaHandler(WriteActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 1 marks a loaded list; it is read as element 0 of the "list" parcelable array
            // list.
            if (activityRef.get() != null && msg.arg1 == 1) {
                activityRef.get().showAreas((List<XW_area>) msg.getData().getParcelableArrayList("list").get(0));
            }
        }
    }

    private static class SubmitHandler extends Handler {
        WeakReference<WriteActivity> activityRef;

        SubmitHandler(WriteActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WriteActivity activity = activityRef.get();
            // The activity has already been collected, so there is nothing to update.
            if (activity == null) {
                return;
            }
            activity.dismissCustomDialog();
            // The dialog closes and the toast shows for every reply; on failure the form stays
            // open with its text intact.
            ToastUtil.show(activity, (String) msg.obj);
            if (msg.arg1 == 1) {
                // RESULT_OK tells the caller the post succeeded.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }
}
