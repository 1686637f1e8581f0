/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal.GalleryFinal), written from the app's
 * callers: init keeps the CoreConfig; openGalleryMuti lets the user choose pictures from the
 * system's picker (ACTION_GET_CONTENT, several at once, at most the FunctionConfig's size) and
 * openCamera takes one with the system camera (ACTION_IMAGE_CAPTURE), both through the small
 * PhotoPickActivity. The chosen pictures come back to the callback as PhotoInfo with file paths
 * (content is copied to files in the app's cache); an unreadable one comes back with an empty path.
 * Cancelling reports nothing.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    static final String EXTRA_CAMERA = "cn.finalteam.galleryfinal.camera";

    private static CoreConfig sCoreConfig;
    private static FunctionConfig sCurrentConfig;
    private static int sRequestCode;
    private static OnHanlderResultCallback sCallback;

    /** Receives the pictures of one opening of the picker or camera. */
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
        sCurrentConfig = coreConfig == null ? null : coreConfig.getFunctionConfig();
    }

    /** The config of the current (or last) opening. */
    public static FunctionConfig getFunctionConfig() {
        return sCurrentConfig;
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, false);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, true);
    }

    private static void open(int requestCode, FunctionConfig config, OnHanlderResultCallback callback, boolean camera) {
        if (sCoreConfig == null || sCoreConfig.getContext() == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal 未初始化");
            }
            return;
        }
        if (config == null) {
            config = sCoreConfig.getFunctionConfig();
        }
        if (config == null) {
            config = new FunctionConfig.Builder().build();
        }
        sCurrentConfig = config;
        sRequestCode = requestCode;
        sCallback = callback;
        Context context = sCoreConfig.getContext();
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra(EXTRA_CAMERA, camera);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void deliverSuccess(List<PhotoInfo> photos) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onHanlderSuccess(sRequestCode, photos);
        }
    }

    static void deliverFailure(String message) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onHanlderFailure(sRequestCode, message);
        }
    }
}
