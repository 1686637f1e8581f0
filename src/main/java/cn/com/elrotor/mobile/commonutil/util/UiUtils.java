/*
 * Gathers unrelated UI helpers: Glide image loading in which every URL first goes through
 * NetConfig.redirect, mm:ss duration formatting, a short tap lock, a status bar height lookup, a
 * reflective String getter, and turning Chinese text into uppercase pinyin initials.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.com.elrotor.mobile.network.NetConfig;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Set of helper methods for UI tasks.
 */
public class UiUtils {

    public static int placeholderWidth, placeholderHeight;
    /**
     * Load image into ImageView with a placeholder.
     */
    public static void loadImage(com.bumptech.glide.RequestManager requestManager, String imageUrl, ImageView imageView,
                                 int placeholderSmall, int placeholderBig) {
        // placeholderBig is shown when loading fails. dontAnimate makes the image appear without
        // Glide's fade.
        requestManager
                .load(NetConfig.redirect(imageUrl)).dontAnimate()
                .error(placeholderBig)
                .into(imageView);
    }

    /**
     * Load image into ImageView with the given options.
     */
    public static void loadImageWithOptions(com.bumptech.glide.RequestManager requestManager, String imageUrl, ImageView imageView,
                                            com.bumptech.glide.request.RequestListener<String, GlideDrawable> requestOptions) {
        // The listener hears of both success and failure. When it returns true, Glide does not
        // apply the result to the view itself.
        requestManager
                .load(NetConfig.redirect(imageUrl)).dontAnimate()
                .listener(requestOptions)
                .into(imageView);
    }

    /**
     * Load image into ImageView
     */
    public static void loadImage(com.bumptech.glide.RequestManager requestManager, String imageUrl, ImageView imageView) {
        requestManager
                .load(NetConfig.redirect(imageUrl)).centerCrop().dontAnimate()
                .into(imageView);
    }

    /**
     * Load image into ImageView and apply a placeholder
     */
    public static void loadResizedImage(com.bumptech.glide.RequestManager requestManager, String imageUrl, ImageView imageView, int width, int placeholderDrawable) {
        requestManager
                .load(NetConfig.redirect(imageUrl)).centerCrop().dontAnimate()
                .placeholder(width)
                .error(placeholderDrawable)
                .into(imageView);


    }

    public static void loadCircleImage(com.bumptech.glide.RequestManager requestManager, String imageUrl, ImageView imageView, int width, int height,
                                       CircleCropTransformation circleTransform) {
        // Both width and height must differ from -1 for them to be used, as the placeholder and
        // error resource ids. If either is -1, the image loads with only the crop and the circle
        // transform.
        if (width!=-1&&height!=-1) {
            requestManager
                    .load(NetConfig.redirect(imageUrl)).dontAnimate().centerCrop()
                    .placeholder(width)
                    .error(height)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{circleTransform})
                    .into(imageView);
        }
        else{
            requestManager
                    .load(NetConfig.redirect(imageUrl)).dontAnimate().centerCrop()
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{circleTransform})
                    .into(imageView);
        }
    }

    /**
     * Preload image
     */
    public static void preloadImage(com.bumptech.glide.RequestManager requestManager, String imageUrl) {
        // skipMemoryCache keeps the preloaded image out of the memory cache, so the preload fills
        // only the disk cache.
        requestManager
                .load(NetConfig.redirect(imageUrl)).skipMemoryCache(true)
                .preload();
    }

    /**
     * Given an input as an absolute duration in seconds returns a string
     * representing the duration in minutes and seconds mm:ss format.
     *
     * @param duration the absolute duration in seconds
     * @return a string reprensenting the duration in minutes and seconds
     */
    public static String formatDuration(final int duration) {
        // Zero and negative values give 00:00. Minutes are not wrapped into hours: 125 gives 02:05
        // and 3725 gives 62:05.
        if (duration <= 0) {
            return "00:00";
        }
        return String.format("%02d:%02d", duration / 60, duration % 60);
    }

    /**
     * Disable view temporarily and enable after 500 ms.
     */
    public static void disableTemporarily(final View view) {
        view.setEnabled(false);
        // The Handler binds to the calling thread's Looper, so call this from the main thread. The
        // view is re-enabled after 500 ms even if something else disabled it in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // stays 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取字段
     */
    public static String getStringField(Object obj,String propertyName){
        String value = "";
        // Only fields declared on the object's own class are scanned, not inherited ones.
        // propertyName must be the field name with its first letter upper-cased, so a field
        // userName matches "UserName", and the field must be a String.
        Class t = obj.getClass();
        Field[] flds = t.getDeclaredFields();
        try {
            for (int i=0; i<flds.length; i++){
                String name = flds[i].getName();
                name = name.substring(0,1).toUpperCase()+name.substring(1);
                String type = flds[i].getGenericType().toString();
                if(name.equals(propertyName)&&type.equals("class java.lang.String")){
                    // A public getter named get plus the name is required. Without it, the
                    // NoSuchMethodException is printed and "" is returned.
                    Method m = t.getMethod("get"+name);
                    value = (String) m.invoke(obj);//invoke为执行此方法的方法
                    if (value == null) {
                        // A null value is replaced on the object through the matching setter, so
                        // later reads of that field see an empty string.
                        Method m2 = t.getMethod("set"+name,String.class);
                        m2.invoke(obj,"");
                    }
                    break;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String toPinyinAbbreviation(String oldTerm){
        String newTerm = "";
        // Each character with a pinyin reading adds the first letter of its first reading, so for
        // a character with several readings the first one listed wins. Other characters pass
        // through unchanged, and the result is upper-cased: "中a" gives "ZA". A null oldTerm throws
        // NullPointerException.
        for (int i = 0; i < oldTerm.length(); i++) {
            char curChar = oldTerm.charAt(i);
            String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(curChar);
            if(pinyins!=null){
                newTerm = newTerm + pinyins[0].charAt(0);//只取第一个char
            }else{
                newTerm = newTerm+curChar;
            }
        }
        return newTerm.toUpperCase();
    }
}
