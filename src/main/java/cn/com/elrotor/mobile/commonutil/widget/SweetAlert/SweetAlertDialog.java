/*
 * Dialog that keeps every title, text, button and image setting in fields and copies them onto its
 * views. Setters may run before onCreate, so each one stores its value and touches the view only
 * if it already exists. onCreate then replays all stored values once the layout is inflated. The
 * alert type, fixed at construction, decides whether the warning icon, spinner and button row are
 * visible. Button taps go through onClick, which passes the dialog to the matching listener.
 */
package cn.com.elrotor.mobile.commonutil.widget.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.R;

/**
 * 提示对话框：警告（确认/取消）、自定义图片、加载中三种样式。
 * setXxx方法可链式调用，在show()之前或之后调用都生效
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    /**
     * Fixed at construction; onCreate and setCustomImage read it to decide which parts to show.
     */
    private final int alertType;
    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    private boolean showCancel;
    private int customImageRes;
    private OnSweetClickListener cancelClickListener;
    private OnSweetClickListener confirmClickListener;

    /**
     * View references stay null until onCreate, and the setters use that to tell whether to update
     * the screen or only store the value.
     */
    private TextView titleTextView;
    private TextView contentTextView;
    private ImageView warningImage;
    private ImageView customImage;
    private ProgressBar progressBar;
    private View buttonsLayout;
    private Button confirmButton;
    private Button cancelButton;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        this.alertType = alertType;
        // A loading dialog is not closed by touching outside it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweet_alert_dialog);
        titleTextView = (TextView) findViewById(R.id.sweet_title_text);
        contentTextView = (TextView) findViewById(R.id.sweet_content_text);
        warningImage = (ImageView) findViewById(R.id.sweet_warning_image);
        customImage = (ImageView) findViewById(R.id.sweet_custom_image);
        progressBar = (ProgressBar) findViewById(R.id.sweet_progress);
        buttonsLayout = findViewById(R.id.sweet_buttons);
        confirmButton = (Button) findViewById(R.id.sweet_confirm_button);
        cancelButton = (Button) findViewById(R.id.sweet_cancel_button);
        // Both buttons use this dialog as their listener; onClick tells them apart by id.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        warningImage.setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        // The progress dialog has no buttons; it is closed by the code that opened it.
        buttonsLayout.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);

        // Replays values stored by setters called before show(), such as the texts ConfirmDialog
        // sets in its constructor.
        setTitleText(titleText);
        setContentText(contentText);
        setCancelText(cancelText);
        setConfirmText(confirmText);
        showCancelButton(showCancel);
        setCustomImage(customImageRes);
    }

    public int getAlertType() {
        return alertType;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        // A null or empty title hides the title view instead of showing a blank line.
        applyText(titleTextView, text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        applyText(contentTextView, text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        // A null text leaves the label the layout gave the button, rather than clearing it.
        if (cancelButton != null && text != null) {
            cancelButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        if (confirmButton != null && text != null) {
            confirmButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        if (cancelButton != null) {
            cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 自定义图片，只在CUSTOM_IMAGE_TYPE样式下显示
     */
    public SweetAlertDialog setCustomImage(int resId) {
        customImageRes = resId;
        if (customImage != null) {
            // The image shows only for CUSTOM_IMAGE_TYPE with a non-zero resource; a resource of 0
            // or any other type hides it.
            if (alertType == CUSTOM_IMAGE_TYPE && resId != 0) {
                customImage.setImageResource(resId);
                customImage.setVisibility(View.VISIBLE);
            } else {
                customImage.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        // With a listener installed, the cancel button no longer dismisses on its own; the
        // listener must call dismiss if the dialog should close.
        cancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    private static void applyText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            // TextUtils.isEmpty counts both null and "" as empty, so either one hides the view.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A button without a listener just closes the dialog; with one, the listener decides.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sweet_confirm_button) {
            if (confirmClickListener != null) {
                // The listener receives this dialog so it can change its texts or dismiss it.
                confirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.sweet_cancel_button) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }
}
