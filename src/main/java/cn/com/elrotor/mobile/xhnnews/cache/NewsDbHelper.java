/*
 * Owns the SQLite cache database and maps each model class to a table through OrmLite. onCreate
 * builds twelve tables, and onUpgrade drops those same twelve before calling onCreate again, so a
 * version change empties the cache instead of migrating rows. Callers get the shared helper from
 * getInstance and then per-model DAOs from getCachedDao, which builds each DAO once and keeps it
 * in daoCache. Schema errors are logged and rethrown as RuntimeException, so the code that opened
 * the database sees the failure.
 */
package cn.com.elrotor.mobile.xhnnews.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.elrotor.mobile.xhnnews.cache.model.AdRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.AlbumItem;
import cn.com.elrotor.mobile.xhnnews.cache.model.ArticleRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.Comment;
import cn.com.elrotor.mobile.xhnnews.cache.model.ImageRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.MultiItemNews;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsCacheItem;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsColumn;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsSnapshot;
import cn.com.elrotor.mobile.xhnnews.cache.model.SimpleNews;
import cn.com.elrotor.mobile.xhnnews.cache.model.SpecialNewsRecord;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class NewsDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "news.db";
    /**
     * Raising this value makes Android run onUpgrade on existing installs, which deletes and
     * rebuilds every cached table.
     */
    public static final int DB_VERSION = 12;
    private static NewsDbHelper instance;
    /**
     * Filled lazily by getCachedDao and keyed by the model's simple class name.
     */
    private Map<String, RuntimeExceptionDao<?, ?>> daoCache = new HashMap<>();

    public NewsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A model added here also needs a dropTable line in onUpgrade; otherwise the onCreate
            // call there tries to create a table that still exists, and the upgrade fails.
            TableUtils.createTable(connectionSource, SimpleNews.class);
            TableUtils.createTable(connectionSource, MultiItemNews.class);
            TableUtils.createTable(connectionSource, NewsColumn.class);
            TableUtils.createTable(connectionSource, AdRecord.class);
            TableUtils.createTable(connectionSource, SpecialNewsRecord.class);
            TableUtils.createTable(connectionSource, NewsRecord.class);
            TableUtils.createTable(connectionSource, ArticleRecord.class);
            TableUtils.createTable(connectionSource, AlbumItem.class);
            TableUtils.createTable(connectionSource, Comment.class);
            TableUtils.createTable(connectionSource, NewsSnapshot.class);
            TableUtils.createTable(connectionSource, ImageRecord.class);
            TableUtils.createTable(connectionSource, NewsCacheItem.class);
        } catch (SQLException e) {
            Log.e(NewsDbHelper.class.getName(), "创建数据库失败", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Passing true makes OrmLite ignore errors, so a table that is missing from the old
            // schema does not stop the upgrade.
            TableUtils.dropTable(connectionSource, SimpleNews.class, true);
            TableUtils.dropTable(connectionSource, MultiItemNews.class, true);
            TableUtils.dropTable(connectionSource, NewsColumn.class, true);
            TableUtils.dropTable(connectionSource, AdRecord.class, true);
            TableUtils.dropTable(connectionSource, SpecialNewsRecord.class, true);
            TableUtils.dropTable(connectionSource, NewsRecord.class, true);
            TableUtils.dropTable(connectionSource, ArticleRecord.class, true);
            TableUtils.dropTable(connectionSource, AlbumItem.class, true);
            TableUtils.dropTable(connectionSource, Comment.class, true);
            TableUtils.dropTable(connectionSource, NewsSnapshot.class, true);
            TableUtils.dropTable(connectionSource, ImageRecord.class, true);
            TableUtils.dropTable(connectionSource, NewsCacheItem.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(NewsDbHelper.class.getName(), "更新数据库失败", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The context given on the first call is the one kept; the arguments of later calls are
     * ignored.
     */
    public static synchronized NewsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NewsDbHelper(context);
        }
        return instance;
    }

    /**
     * The result type is inferred from the caller's variable and cast unchecked, so assigning the
     * result to a mismatched DAO type fails only at runtime, with ClassCastException.
     * Synchronizing on the helper stops two threads from building and storing separate DAOs for
     * one class.
     */
    public synchronized <D extends RuntimeExceptionDao<T, ?>, T> D getCachedDao(Class<T> clazz) {
        String className = clazz.getSimpleName();
        RuntimeExceptionDao<T, ?> dao = null;
        if (daoCache.containsKey(className)) {
            dao = (RuntimeExceptionDao<T, ?>) daoCache.get(className);
        }
        // Covers a stored null as well as a missing key; both fall through to building a new DAO.
        if (dao == null) {
            dao = getRuntimeExceptionDao(clazz);
            daoCache.put(className, dao);
        }
        return (D) dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            RuntimeExceptionDao<?, ?> dao = daoCache.get(key);
        }
    }
}
