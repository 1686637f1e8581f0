/*
 * Activity base that shows and dismisses one cancelable progress dialog and routes activity
 * results to fragments. A request code carries a fragment index in its upper 16 bits.
 * onActivityResult uses that index to pick a top-level fragment. handleResult then passes the
 * lower 16 bits to that fragment and, recursively and depth first, to every non-null child
 * fragment.
 */
package cn.com.elrotor.mobile.wxhn.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;

import java.util.List;

public class BaseFragmentActivity extends AppCompatActivity {
    public ImageButton btn_left;
    public Button btn_right;
    public TextView tvTitle;


    public SweetAlertDialog dialog = null;

    public void showCustomDialog(int res) {
        // Each call creates a new dialog and overwrites the field, so dismissCustomDialog only
        // acts on the most recent one.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(this.getString(res));
        dialog.setCancelable(true);
        dialog.show();
    }

    public void dismissCustomDialog() {
        // When the dialog is not showing, nothing is dismissed and the reference is left in place.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 转发onActivityResult，一级一级的转发到所有的fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();

        // Example: request code 0x00020005 gives index 2, so the fragment at list position 1
        // receives code 5. An index of 0 leaves the method without dispatching anything.
        final int index = (requestCode >> 16);
        if (index != 0) {
            // Indexes are 1-based, so an index equal to the list size is still valid; the null
            // check covers a manager that has no fragment list.
            if (fragmentManager.getFragments() == null || index < 0
                    || index > fragmentManager.getFragments().size()) {
                LogUtils.logInfoMessage("Activity result fragment index out of range: 0x"
                        + Integer.toHexString(requestCode));
            } else {
                Fragment frag = fragmentManager.getFragments().get(index - 1);
                if (frag == null) {
                    LogUtils.logInfoMessage("Activity result no fragment exists for index: 0x"
                            + Integer.toHexString(requestCode));
                } else {
                    handleResult(frag, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * recursive handle result for new onActivityResult
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode,
                              Intent data) {

        // call fragment's onActivityResult with the lower 16 bits of the request code
        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);

        // forward the result to all child fragments
        FragmentManager fragmentManager = fragment.getChildFragmentManager();

        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null) {
            return;
        }
        for (Object frag : fragmentList) {
            if (frag != null) {
                handleResult((Fragment) frag, requestCode, resultCode, data);
            }
        }
    }
}
