/*
 * Opens the SQLite database media.db through OrmLite and creates the VideoTab table on first use.
 * On a version increase it drops that table and creates it again. getInstance hands out one shared
 * helper, and getDBDao caches one RuntimeExceptionDao per entity class so that callers reuse the
 * same DAO.
 */
package cn.com.elrotor.mobile.xhnmedia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cn.com.elrotor.mobile.xhnmedia.video.entity.VideoTab;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库操纵类
 */
public class MediaDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "media.db";
	/**
	 * Raising this value makes onUpgrade run, which discards every stored VideoTab row.
	 */
	public static final int VERSION = 1;

	private static MediaDatabaseHelper instance;

	private Map<String, RuntimeExceptionDao<?, ?>> daos = new HashMap<String, RuntimeExceptionDao<?, ?>>();

	public MediaDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, VideoTab.class);
		} catch (SQLException e) {
			Log.e(MediaDatabaseHelper.class.getName(), "创建数据库失败", e);
			// Rethrown unchecked because this overridden method cannot declare SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Passing true ignores errors, so a missing table does not stop the table being
			// created again.
			TableUtils.dropTable(connectionSource, VideoTab.class, true);
			this.onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(MediaDatabaseHelper.class.getName(), "更新数据库失败", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 得到实例
	 */
	public static synchronized MediaDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// Only the first Context is kept; the contexts passed in later calls are ignored.
			instance = new MediaDatabaseHelper(context);
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public synchronized <D extends RuntimeExceptionDao<T, ?>, T> D getDBDao(Class<T> clazz) {

		RuntimeExceptionDao dao = null;
		// The cache key is the simple class name only, without the package.
		String className = clazz.getSimpleName();

		if (daos.containsKey(className)) {
			dao = daos.get(className);
		}
		if (dao == null) {
			dao = getRuntimeExceptionDao(clazz);
			daos.put(className, dao);
		}
		// Unchecked cast, so the D the caller expects must match the DAO for clazz.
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
