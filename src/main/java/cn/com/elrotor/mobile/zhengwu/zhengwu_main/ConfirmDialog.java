/*
 * Builds a centered, non-cancelable two-button confirm dialog from a layout and lets callers set
 * its message and button handlers. showConfirm stores each new dialog in the static currentDialog.
 * confirmButton, cancelButton and setMessage all look up views on currentDialog rather than on the
 * instance they are called on. Callers should therefore use them only on the dialog returned by
 * the latest showConfirm, before another one is created.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.R;

public class ConfirmDialog extends Dialog {

	private Context context = null;
	// 静态保存的对话框对象
	private static ConfirmDialog pooledDialogC = null;
	/**
	 * Last dialog built by showConfirm; it is replaced on every call and read by all the instance
	 * helpers.
	 */
	private static ConfirmDialog currentDialog = null;
	private static ConfirmDialog pooledDialogE = null;
	private static ConfirmDialog pooledDialogF = null;
	private static ConfirmDialog pooledDialogG = null;
	private static ConfirmDialog pooledDialogH = null;
	private static ConfirmDialog pooledDialogI = null;
	private static ConfirmDialog pooledDialogJ = null;
	TextView messageView;

	public ConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}


     /**
      * An empty ensure or cancel text keeps the label from the layout. Both must be non-null,
      * since length() is called on them.
      */
     public static ConfirmDialog showConfirm(Context context,String ensure,String cancel){

          currentDialog = new ConfirmDialog(context, R.style.CustomConfirmDialog);
          currentDialog.setContentView(R.layout.item_confirm_dialog);
          currentDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
          // The back key and outside taps do not close it; only the buttons' listeners dismiss it.
          currentDialog.setCancelable(false);

          Button btn = currentDialog.confirmButton();
          if(ensure.length()>0){
               btn.setText(ensure);
          }

          Button cbtn = currentDialog.cancelButton();
          if (cancel.length()>0){
               cbtn.setText(cancel);
          }
          return currentDialog;
     }


	/**
	 * 确定按钮
	 * @return
     */
	public Button confirmButton() {
		// Every call resets the listener to a plain dismiss, so a custom listener must be set on
		// the returned button after this call.
		Button mButton = (Button) currentDialog.findViewById(R.id.btnConfirm);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前对话框
				currentDialog.dismiss();
			}
		});

		return mButton;
	}

	/**
	 * 取消按钮
	 * @return
     */
	public Button cancelButton() {
		Button mButton = (Button) currentDialog.findViewById(R.id.btnCancelConfirm);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前对话框
				currentDialog.dismiss();
			}
		});

		return mButton;
	}

	/**
	 * Skips the text if the layout has no confirm_msg view, and returns currentDialog for
	 * chaining.
	 */
	public ConfirmDialog setMessage(String content) {
		TextView mTextView = (TextView) currentDialog.findViewById(R.id.confirm_msg);
		if (mTextView != null) {
			mTextView.setText(content);
		}
		return currentDialog;
	}

}
