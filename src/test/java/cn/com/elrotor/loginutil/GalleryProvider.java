/*
 * Answers every query with a single row whose _id is 1 and whose _data is the value of picked. The
 * URI, projection, selection and sort order passed in are all ignored. Every type is reported as
 * image/png, and insert, delete and update change nothing.
 */
package cn.com.elrotor.loginutil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The phone's gallery as the avatar picker reads it: a picked image's file path under "_data". */
public class GalleryProvider extends ContentProvider {

    /**
     * Shared static value read at query time, so it must be assigned before the picker queries;
     * until then the row's _data is null.
     */
    public static String picked;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
        cursor.addRow(new Object[]{1, picked});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same MIME type for every URI, whatever the picked file is.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored, and no URI is returned for the new row.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
