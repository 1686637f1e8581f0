/*
 * Wipes app storage areas and measures the cache size. Every clearing method except deleteDatabase
 * ends in the recursive deleteDirectory, which removes files but keeps the directories, so each
 * cleared folder is left empty. clearAll chains most of them with the image-library caches and the
 * WebView databases. getCacheSize adds internal and external cache through the recursive
 * getDirectorySize and turns the byte count into a short text with a B, K, M or G unit.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.content.Context;
import android.os.Environment;

import com.androidquery.util.AQUtility;

import java.io.File;

public class CacheCleaner {
    /**
     * clear the cache(/data/data/<app package>/cache)
     */
    public static void clearCache(Context context) {
        deleteDirectory(context.getCacheDir());
    }

    /**
     * clear the databases(/data/data/<app package>/databases)
     */
    public static void clearDatabases(Context context) {
        try {
            // The path is built from the package name. Any exception is printed and swallowed, so
            // callers never see a failure.
            String databasesPath = "/data/data/" + context.getPackageName() + "/databases";
            File f = new File(databasesPath);
            deleteDirectory(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clear the shard preferences(/data/data/<app package>/shared_prefs)
     */
    public static void clearSharedPrefs(Context context) {
        deleteDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    /**
     * delete single database  (/data/data/<app package>/databases)
     */
    public static void deleteDatabase(Context context, String databasesName) {
        // Uses the platform call, which removes the named database itself instead of emptying a
        // directory.
        context.deleteDatabase(databasesName);
    }

    /**
     * clear files directory
     */
    public static void clearFiles(Context context) {
        deleteDirectory(context.getFilesDir());
    }

    /**
     * clear the external cache
     */
    public static void clearExternalCache(Context context) {
        // External cache is touched only while storage is mounted. getExternalCacheDir can still
        // give null, which deleteDirectory treats as nothing to do.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * clear the files by path
     */
    public static void deleteDirectoryPath(String directory) {
        deleteDirectory(new File(directory));
    }

    /**
     * clear the caches, files, WebView databases and the given paths
     */
    public static void clearAll(Context context,String... pathArray) {
        // The AQuery clean runs asynchronously and may still be working when clearAll returns.
        // Glide's clearDiskCache must not run on the main thread, so clearAll has to be called
        // from a background thread.
        AQUtility.cleanCacheAsync(context);
        com.bumptech.glide.Glide.get(context).clearDiskCache();
        clearCache(context);
        clearExternalCache(context);
        clearFiles(context);
        // WebView data is removed by database name. clearAll leaves the app's other databases and
        // its shared preferences alone.
        context.deleteDatabase("WebView.db");
        context.deleteDatabase("WebViewCache.db");
        // Each extra path gets the same files-only delete. An empty pathArray skips the loop.
        for (String path:pathArray) {
            deleteDirectoryPath(path);
        }
    }

    /**
     * get the cache size of current app
     * include internal cache + external cache
     *
     * @return formatted size of cache summary
     */
    public static String getCacheSize(Context context) {
        long cacheTotal = (long) 0;

        cacheTotal += getInternalCacheSize(context);
        cacheTotal += getExternalCacheSize(context);

        // Unit choice, traced: 0 stays "0K" and 500 gives "500B". 1536 gives "1K" because the K
        // branch uses integer division, and 3145728 gives "3.00M".
        String cacheSize = "0K";
        if (cacheTotal > 0 && cacheTotal < 1024) {
            cacheSize = String.format("%dB", cacheTotal);
        } else if (cacheTotal >= 1024 && cacheTotal < 1024 * 1024) {
            cacheSize = String.format("%dK", cacheTotal / 1024);
        } else if (cacheTotal >= 1024 * 1024 && cacheTotal < 1024 * 1024 * 1024) {
            cacheSize = String.format("%.2fM", cacheTotal / (1024.0f * 1024.0f));
        } else if (cacheTotal >= 1024 * 1024 * 1024) {
            cacheSize = String.format("%.2fG", cacheTotal / (1024.0f * 1024.0f * 1024.0f));
        }

        return cacheSize;
    }

    private static long getInternalCacheSize(Context context) {
        long cacheSize = (long) 0;

        File file = context.getCacheDir();
        cacheSize += getDirectorySize(file);

        return cacheSize;
    }

    private static long getExternalCacheSize(Context context) {
        long cacheSize = (long) 0;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalCacheDir();
            cacheSize += getDirectorySize(file);
        }

        return cacheSize;
    }

    /**
     * Get the size of a dir.
     */
    private static long getDirectorySize(File directory) {
        long size = 0;
        // A null, missing or non-directory argument counts as 0. Subdirectories are summed
        // recursively, and only file lengths add to the total.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    size += getDirectorySize(item);
                } else {
                    size += item.length();
                    // The log shows the running total, not the size of this one file.
                    LogUtils.logDebug("getDirectorySize item=" + item.getAbsolutePath()+";size="+size);
                }
            }
        }
        return size;
    }

    /**
     * clear the files of directory
     * Delete files under the directory.
     */
    private static void deleteDirectory(File directory) {
        LogUtils.logDebug("deleteFilesByDirectory directory=" + (directory==null?"null":directory.getAbsolutePath()));
        LogUtils.logDebug("deleteFilesByDirectory directory.exists()=" + (directory==null?"false":directory.exists()));
        LogUtils.logDebug("deleteFilesByDirectory directory.isDirectory()=" + (directory==null?"false":directory.isDirectory()));
        // Null, absent or non-directory inputs do nothing. Files are deleted one by one and
        // subdirectories are recursed into, but no directory itself is deleted, and the result of
        // delete() is not checked.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                LogUtils.logDebug("de leteFilesByDirectory item=" + item.getAbsolutePath());
                if (item.isDirectory()) {
                    deleteDirectory(item);
                } else {
                    item.delete();
                }
            }
        }
    }
}
