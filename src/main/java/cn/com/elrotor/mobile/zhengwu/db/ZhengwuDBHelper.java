/*
 * Creates and upgrades the app's local SQLite database through ORMLite, and hands out one shared
 * helper with a per-entity DAO cache. onCreate builds fourteen tables, one per mapped entity
 * class. onUpgrade drops the same fourteen and calls onCreate, so every version change wipes all
 * stored rows. getInstance lazily builds a single helper for the process, and getDBDao reuses one
 * RuntimeExceptionDao per entity's simple class name, so later callers share it. Any SQLException
 * from table work is logged and rethrown unchecked, so a failed create or upgrade stops the
 * database open.
 */
package cn.com.elrotor.mobile.zhengwu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.elrotor.mobile.zhengwu.db.area.Area;
import cn.com.elrotor.mobile.zhengwu.db.area.AreaTree;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_Comment_List_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_comment;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_complaints_hotline_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_post_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_reply_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_hot_tag_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_ranking_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_type;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuMain;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuOpenColumn;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ZhengwuDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "zhengwu.db";//db name
    /**
     * Raising this number makes the framework call onUpgrade on existing installs. That drops and
     * recreates every table, discarding all stored data.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * Keyed by getSimpleName(), so two entity classes with the same simple name in different
     * packages would share one entry. Entries live as long as the helper.
     */
    private Map<String, RuntimeExceptionDao<?, ?>> daos = new HashMap<String, RuntimeExceptionDao<?, ?>>();
    /**
     * Process-wide instance set by getInstance; it stays null until the first call.
     */
    private static ZhengwuDBHelper dbHelper = null;

    public ZhengwuDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Each createTable issues a plain CREATE TABLE and throws if the table already exists.
            // This holds here because onCreate runs only on a fresh database or right after
            // onUpgrade's drops.
            TableUtils.createTable(connectionSource, Area.class);
            TableUtils.createTable(connectionSource, AreaTree.class);
            TableUtils.createTable(connectionSource, Wenzheng_type.class);
            TableUtils.createTable(connectionSource, Wenzheng_department.class);
            TableUtils.createTable(connectionSource, Wenzheng_item.class);
            TableUtils.createTable(connectionSource, Wenzheng_comment.class);
            TableUtils.createTable(connectionSource, Wenzheng_Comment_List_item.class);
            TableUtils.createTable(connectionSource, Wenzheng_department_reply_item.class);
            TableUtils.createTable(connectionSource, Wenzheng_department_post_item.class);
            TableUtils.createTable(connectionSource, Wenzheng_complaints_hotline_item.class);
            TableUtils.createTable(connectionSource, Wenzheng_ranking_item.class);
            TableUtils.createTable(connectionSource, Wenzheng_hot_tag_item.class);
            TableUtils.createTable(connectionSource, ZhengwuMain.class);
            TableUtils.createTable(connectionSource, ZhengwuOpenColumn.class);
        } catch (SQLException e) {
            Log.e(ZhengwuDBHelper.class.getName(), "创建数据库失败", e);
            // Rethrown unchecked because the overridden signature cannot declare SQLException. The
            // database open that triggered creation then fails with it.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors for tables that do not exist, so an upgrade from a
            // schema lacking some of these tables still proceeds.
            TableUtils.dropTable(connectionSource, Area.class, true);
            TableUtils.dropTable(connectionSource, AreaTree.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_type.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_department.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_item.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_comment.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_Comment_List_item.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_department_reply_item.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_department_post_item.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_complaints_hotline_item.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_ranking_item.class, true);
            TableUtils.dropTable(connectionSource, Wenzheng_hot_tag_item.class, true);
            TableUtils.dropTable(connectionSource, ZhengwuMain.class, true);
            TableUtils.dropTable(connectionSource, ZhengwuOpenColumn.class, true);
            // Recreates the tables from the current entity definitions. Nothing is migrated, so
            // all prior rows are lost.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(ZhengwuDBHelper.class.getName(), "更新数据库失败", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * synchronized so that concurrent first calls build only one helper. The Context passed on the
     * first call is the one kept; later arguments are ignored.
     */
    public static synchronized ZhengwuDBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new ZhengwuDBHelper(context);
        }

        return dbHelper;
    }


    /**
     * Returns the cached DAO for clz, creating it through getRuntimeExceptionDao on first use. D
     * is inferred at the call site and the cast is unchecked, so the caller's declared type must
     * be a RuntimeExceptionDao for T. Example: the first getDBDao(Area.class) stores the DAO under
     * "Area", and a second call returns that same object.
     */
    public synchronized <D extends RuntimeExceptionDao<T, ?>, T> D getDBDao(Class<T> clz) {

        RuntimeExceptionDao<?, ?> dao = null;
        String simpleName = clz.getSimpleName();
        if (daos.containsKey(simpleName)) {
            dao = daos.get(simpleName);
        }
        // Covers both a missing key and a key stored with a null value.
        if (dao == null) {
            dao = getRuntimeExceptionDao(clz);
            daos.put(simpleName, dao);
        }

        return (D) dao;
    }

    @Override
    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            RuntimeExceptionDao<?, ?> dao = daos.get(key);
        }
    }
}
