/*
 * Logs to Logcat under one fixed tag, but only after setDebugEnabled(true). Separately, it appends
 * lines to one file per day under an "xhn" folder on external storage. writeLog does not check the
 * debug flag, so file logging happens whatever its setting.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
	public static final String TAG = "WXHN--调试";
	/**
	 * Starts false, so every Logcat method is silent until enabled.
	 */
	private static boolean debugEnabled = false;
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	// 是否开启测试
	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}


	public static void logInfo(String msg) {
		if (debugEnabled){
			Log.i(TAG, msg);
		}
	}
	
	public static void logError(String msg) {
		if (debugEnabled){
			Log.e(TAG, msg);
		}
	}
	
	public static void logError(String msg, Throwable e) {
		if (debugEnabled) {
			Log.e(TAG,msg,e);
		}
	}
	
	public static void logDebug(String msg) {
		if (debugEnabled){
			Log.d(TAG, msg);
		}
	}

	// 根据tag的不同，在此调试中看到的信息会有所不同
	public static void logDebugWithTag(String TAG,String msg) {
		if (debugEnabled){
			Log.d(TAG, msg);
		}
	}

	public static void logWarning(String msg) {
		if (debugEnabled){
			Log.w(TAG, msg);
		}
	}
	
	public static void logInfoMessage(String msg) {
		if (debugEnabled) {
			Log.i(TAG, msg);
		}
	}
	
	public static String getLogDirectory(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		// Fallback directory used when external storage is not mounted.
		return "/mnt/sdcard/";
	}
	
	private static File getLogFile(){
		Date nowDate = new Date(System.currentTimeMillis());
        String dateStr = dateFormat.format(nowDate);
        File logDir = new File(getLogDirectory()+"/xhn");
        if (!logDir.exists() && !logDir.isDirectory()) {
            logDir.mkdir();
        }
        // The file is named from today's date, for example ".../xhn/2020-01-31.log". mkdir creates
        // only the last folder level.
        return new File(logDir+"/"+dateStr+".log");
	}
	
	public static FileOutputStream createLogStream(){
		FileOutputStream fos = null;
		File file = getLogFile();
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opens in append mode. Returns null if the file cannot be created or opened, and the
			// caller must close the stream.
			fos = new FileOutputStream(file, true);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e){
		    e.printStackTrace();
		}
		return fos;
	}
	
	/**
	 * Null or empty messages are skipped. Each message is followed by CRLF, and the stream is
	 * opened and closed on every call.
	 */
	public static void writeLog(String msg){
		if (!TextUtils.isEmpty(msg)) {
			FileOutputStream fos = createLogStream();
			if (fos != null) {
				try {
					fos.write(msg.getBytes());
					fos.write("\r\n".getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
