/*
 * ORMLite SQLite helper for the file xhncloud.db. On first open it creates a fixed list of entity
 * tables. On an upgrade it drops each of those tables and runs onCreate again, so every cached row
 * is lost when DATABASE_VERSION rises. getHelper hands out one process-wide instance built on the
 * application context. getDBDao builds a RuntimeExceptionDao for each entity class on first
 * request and keeps it in a map, so later calls reuse it.
 */
package cn.com.elrotor.mobile.wxhn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.elrotor.mobile.wxhn.main.db.Main_left;
import cn.com.elrotor.mobile.wxhn.news.db.CommentForNews;
import cn.com.elrotor.mobile.wxhn.news.db.IMG;
import cn.com.elrotor.mobile.wxhn.news.db.News_ad;
import cn.com.elrotor.mobile.wxhn.news.db.Related_news;
import cn.com.elrotor.mobile.wxhn.news.db.Tuji;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_area;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_detail;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_jzxd;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_list;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_main;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_my_pinglun;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_my_zhuti;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_mzjb;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_shoucang;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_zan;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_list;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_type;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_zan;
import cn.com.elrotor.mobile.wxhn.news.db.xiangzheng.XZ_leader;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti_data;
import cn.com.elrotor.mobile.wxhn.welcome.db.Welcome_ad;
import cn.com.elrotor.mobile.xhnnews.adapter.Article;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DBHelper extends OrmLiteSqliteOpenHelper {
	
	// name of the database file
	private static final String DATABASE_NAME = "xhncloud.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	public static final int DATABASE_VERSION = 219;
	
    /**
     * DAO cache keyed by the class's simple name; it is filled lazily by getDBDao and guarded by
     * that method's lock.
     */
    private Map<String, RuntimeExceptionDao> daos = new HashMap<String, RuntimeExceptionDao>();
	/**
	 * The single shared helper; getHelper sets it once and never resets it.
	 */
	private static DBHelper instance;

	
 
    /**
     * Passes the file name, a null cursor factory and DATABASE_VERSION; a stored version lower
     * than that makes the framework call onUpgrade.
     */
    public DBHelper(Context context) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
  
    @Override
    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
	try {
	    // Any class added here must also be dropped in onUpgrade, because onUpgrade re-runs this
	    // method and createTable fails on a table that still exists.
	    TableUtils.createTable(connectionSource, Welcome_ad.class);
	    TableUtils.createTable(connectionSource, News_ad.class);
	    TableUtils.createTable(connectionSource, NewsItem.class);
	    TableUtils.createTable(connectionSource, Article.class);
	    TableUtils.createTable(connectionSource, Tuji.class);
	    TableUtils.createTable(connectionSource, IMG.class);
	    
	    TableUtils.createTable(connectionSource, Dingyue_list.class);
	    
	    TableUtils.createTable(connectionSource, Related_news.class);
	    TableUtils.createTable(connectionSource, CommentForNews.class);
	    
	    
	    TableUtils.createTable(connectionSource, XW_main.class);
	    TableUtils.createTable(connectionSource, XW_jzxd.class);
	    TableUtils.createTable(connectionSource, XW_area.class);
	    TableUtils.createTable(connectionSource, XW_mzjb.class);
	    TableUtils.createTable(connectionSource, XW_my_zhuti.class);
	    TableUtils.createTable(connectionSource, XW_my_pinglun.class);
	    TableUtils.createTable(connectionSource, XW_list.class);
	    TableUtils.createTable(connectionSource, XW_detail.class);
	    TableUtils.createTable(connectionSource, XW_zan.class);
	    TableUtils.createTable(connectionSource, XW_shoucang.class);
	    
	    TableUtils.createTable(connectionSource, Main_left.class);
	   
	    
	    TableUtils.createTable(connectionSource, XY_list.class);
	    TableUtils.createTable(connectionSource, XY_zan.class);
	    TableUtils.createTable(connectionSource, XY_type.class);
	    TableUtils.createTable(connectionSource, Zhuanti.class);
	    TableUtils.createTable(connectionSource, Zhuanti_data.class);
	    TableUtils.createTable(connectionSource, XZ_leader.class);
	    TableUtils.createTable(connectionSource, XY_home.class);
	    
	    
	} catch (SQLException e) {
	    // Any failed createTable aborts the remaining ones and is rethrown unchecked, so opening
	    // the database fails.
	    Log.e(DBHelper.class.getName(), "创建数据库失败", e);
	    throw new RuntimeException(e);
	}
	}
    
    
 
    /**
     * This is called when your application is upgraded and it has a higher
         * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
    	// ignoreErrors is true, so a table that does not exist yet does not stop the other drops;
    	// the old and new version numbers are not used, and every upgrade clears everything.
    	try {
    		TableUtils.dropTable(connectionSource, Welcome_ad.class, true);
    		TableUtils.dropTable(connectionSource, News_ad.class, true);
    		TableUtils.dropTable(connectionSource, NewsItem.class, true);
    		TableUtils.dropTable(connectionSource, Article.class, true);
    		TableUtils.dropTable(connectionSource, Tuji.class, true);
    		TableUtils.dropTable(connectionSource, IMG.class, true);
    		TableUtils.dropTable(connectionSource, Dingyue_list.class, true);
    		
    		TableUtils.dropTable(connectionSource, Related_news.class, true);
    		TableUtils.dropTable(connectionSource, CommentForNews.class, true);
    		
    		
    		TableUtils.dropTable(connectionSource, XW_main.class, true);
    		TableUtils.dropTable(connectionSource, XW_jzxd.class, true);
    		TableUtils.dropTable(connectionSource, XW_area.class, true);
    		TableUtils.dropTable(connectionSource, XW_mzjb.class, true);
    		TableUtils.dropTable(connectionSource, XW_my_zhuti.class, true);
    		TableUtils.dropTable(connectionSource, XW_my_pinglun.class, true);
    		TableUtils.dropTable(connectionSource, XW_list.class, true);
    		TableUtils.dropTable(connectionSource, XW_detail.class, true);
    		TableUtils.dropTable(connectionSource, XW_zan.class, true);
    		TableUtils.dropTable(connectionSource, XW_shoucang.class, true);
    		
    		TableUtils.dropTable(connectionSource, Main_left.class, true);

    		
    		TableUtils.dropTable(connectionSource, XY_list.class, true);
    		TableUtils.dropTable(connectionSource, XY_zan.class, true);
    		TableUtils.dropTable(connectionSource, XY_type.class, true);
    		TableUtils.dropTable(connectionSource, Zhuanti.class, true);
    		TableUtils.dropTable(connectionSource, Zhuanti_data.class, true);
    		TableUtils.dropTable(connectionSource, XZ_leader.class, true);
    		TableUtils.dropTable(connectionSource, XY_home.class, true);
    		
    		// Recreates the full table set on the same connection after the drops.
    		onCreate(db, connectionSource);
    	} catch (SQLException e) {
    		Log.e(DBHelper.class.getName(), "更新数据库失败", e);
    		throw new RuntimeException(e);
    	}
    }
    
    /**
     * Uses the application context so the shared helper does not keep the caller's Context;
     * context must be non-null even when the instance already exists.
     */
    public synchronized static DBHelper getHelper(Context context) {
    Context applicationContext = context.getApplicationContext();
	if (instance == null) {
		synchronized (DBHelper.class) {
			if (instance == null)
				instance = new DBHelper(applicationContext);
		}
	}
 
	return instance;
    }
    
    
    /**
     * Returns the cached DAO for obj if there is one; otherwise it creates one with
     * getRuntimeExceptionDao and stores it. The ID type is unchecked, so the caller must pick the
     * entity's real id type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized <T, ID> RuntimeExceptionDao<T, ID> getDBDao(Class<T> obj){
    	RuntimeExceptionDao res = null;
    	String name = obj.getSimpleName();
    	// A stored null counts as missing and is replaced below.
    	if(daos.containsKey(name)){
    		res = daos.get(name);
    	}
    	if(res == null){
    		res =  getRuntimeExceptionDao(obj);
    		
			daos.put(name,res);
    	}
    	return (RuntimeExceptionDao<T, ID>) res;
    }
    
    @Override
    public void close() {
    	// The daos map is not cleared here, so getDBDao keeps returning DAOs created before close.
    	super.close();
    	for (String key : daos.keySet()) {
    		RuntimeExceptionDao dao = daos.get(key);
    	}
    }
	
	
	
}
