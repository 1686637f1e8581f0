/*
 * Shows a full-screen dialog holding one guide image picked by a guide constant, and closes it on
 * any tap. The dialog is already showing when it is returned.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.R;

/**
 * 首次进入某页面时盖在页面上的操作引导图，点击任意处关闭
 */
public class GuideOverlay {

    /** 新闻详情页的引导 */
    public static final int GUIDE_NEWS_DETAIL = 4;

    public static Dialog show(Context context, int guide) {
        int imageRes;
        switch (guide) {
            case GUIDE_NEWS_DETAIL:
                imageRes = R.mipmap.guide_news_detail;
                break;
            // An unknown guide value creates no dialog and returns null, so callers must check the
            // result before using it.
            default:
                return null;
        }
        final Dialog dialog = new Dialog(context, R.style.GuideOverlayStyle);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.commonui_guide_bg));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(imageRes);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Explicit MATCH_PARENT params make the image view cover the whole dialog, so a tap
        // anywhere reaches its click listener.
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        return dialog;
    }
}
