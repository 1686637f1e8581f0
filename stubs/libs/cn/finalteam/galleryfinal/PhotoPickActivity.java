/*
 * Part of the stand-in for GalleryFinal (cn.finalteam.galleryfinal): the activity without a view
 * that GalleryFinal opens. It asks the system's picker (or camera) for pictures, turns the answer
 * into files in the app's cache and hands them to GalleryFinal's callback, then closes.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoPickActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    private static int sPhotoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startPicker(getIntent().getBooleanExtra(GalleryFinal.EXTRA_CAMERA, false));
        }
    }

    private int maxSize() {
        FunctionConfig config = GalleryFinal.getFunctionConfig();
        return config == null || !config.isMutiSelect() ? 1 : config.getMaxSize();
    }

    private void startPicker(boolean camera) {
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSize() > 1);
        }
        try {
            startActivityForResult(intent, camera ? REQUEST_CAMERA : REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            GalleryFinal.deliverFailure(camera ? "没有可用的相机" : "没有可用的图库");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        List<PhotoInfo> photos = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int max = requestCode == REQUEST_CAMERA ? 1 : maxSize();
        for (Uri uri : uris) {
            if (photos.size() >= max) {
                break;
            }
            photos.add(photo(toFile(uri)));
        }
        if (uris.isEmpty() && requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            photos.add(photo(saveBitmap((Bitmap) data.getExtras().get("data"))));
        }
        GalleryFinal.deliverSuccess(photos);
        finish();
    }

    private static PhotoInfo photo(String path) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(path);
        return info;
    }

    private File newFile() {
        File dir = new File(getCacheDir(), "galleryfinal");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (++sPhotoId) + ".jpg");
    }

    /** The picture's file path ("" when it cannot be read). */
    private String toFile(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath()).isFile() ? uri.getPath() : "";
        }
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            file.delete();
            return "";
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        File file = newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (Exception e) {
            return "";
        }
    }
}
