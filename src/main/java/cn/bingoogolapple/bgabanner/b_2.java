/*
 * Static view helpers: dp and sp values become whole pixels through the display metrics of the
 * given Context, ImageViews are built from a drawable resource, and the views in a list get
 * visibility, alpha and every transform reset to defaults.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 描述:控件工具类
 */
public class b_2 {

    private b_2() {
        // 工具类不能实例化
    }

    /**
     * 将dp转换为与之相等的px
     */
    public static int a(Context context, float dp) {
        // The cast truncates rather than rounds, so 1.5 dp at density 1.5 gives 2.25 and returns
        // 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 将sp转换为px
     */
    public static int b(Context context, float sp) {
        // Unlike dp, the sp unit also follows the user's font scale setting, so the result changes
        // when that setting does.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * 创建一个ImageView
     *
     * @param resId 图片资源id
     */
    public static ImageView a(Context context, @DrawableRes int resId) {
        return a(context, resId, ImageView.ScaleType.FIT_XY);
    }

    public static ImageView a(Context context, @DrawableRes int resId, ImageView.ScaleType scaleType) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        imageView.setClickable(true);
        imageView.setScaleType(scaleType);
        return imageView;
    }

    /**
     * 重置视图的可见性及变换属性
     */
    public static void a(List<? extends View> views) {
        if (views != null) {
            for (View view : views) {
                view.setVisibility(View.VISIBLE);
                ViewCompat.setAlpha(view, 1.0f);
                // The pivot is centred from the measured size, so a 200x100 view gets a pivot of
                // 100,50; an unmeasured view has size 0, which puts the pivot at its top-left
                // corner.
                ViewCompat.setPivotX(view, view.getMeasuredWidth() * 0.5f);
                ViewCompat.setPivotY(view, view.getMeasuredHeight() * 0.5f);
                ViewCompat.setTranslationX(view, 0.0f);
                ViewCompat.setTranslationY(view, 0.0f);
                ViewCompat.setScaleX(view, 1.0f);
                ViewCompat.setScaleY(view, 1.0f);
                ViewCompat.setRotationX(view, 0.0f);
                ViewCompat.setRotationY(view, 0.0f);
                ViewCompat.setRotation(view, 0.0f);
            }
        }
    }
}
