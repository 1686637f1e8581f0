/*
 * Collects Android helpers for display metrics, unit conversion, input checks, storage paths,
 * device and network queries, hex, Base64 and AES conversion, and Glide image loading. Screen size
 * and several scaled widths are cached in public static fields the first time they are computed,
 * and later calls return those values without reading the display again. getVersionName and
 * getVersionCode read the static appContext, which must be assigned before they are called. The
 * AES helpers derive their key through one shared routine and pass cipher text around as
 * upper-case hex, written by bytesToHex and read back by hexToBytes.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.com.elrotor.mobile.network.NetConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	/** The application context. */
	public static Context appContext;

	/**
	 * Zero means not yet measured; getScreenWidth and getScreenHeight fill this field and
	 * screenHeight together in one pass.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;//不包括虚拟导航栏
	/**
	 * Caches for the getScaled methods; zero means not yet computed, and once a value is positive
	 * the getters return it without recomputing.
	 */
	public static int scaled420 = 0;
	public static int scaled190 = 0;
	public static int scaled440 = 0;
	public static int defaultSize = 0;
	/**
	 * Cached diagonal in inches from getScreenDiagonal; zero means not yet computed.
	 */
	private static double screenDiagonal = 0;

	private static final String ROOT_DIR = "/wxhn/";
	private static final String HTML_TAG_REGEX = "<([^>]*)>";
	private static final String HEX_CHARS = "0123456789ABCDEF";

	/**
	 * 获取屏幕宽度像素
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		// Only a positive cached value short-circuits; the first call stores both dimensions, so
		// later calls keep returning them even if the display metrics change.
		if (screenWidth > 0)
			return screenWidth;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		return screenWidth;
	}

	/**
	 * 获取屏幕高度像素 不包括虚拟导航栏
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		// Shares its cache with getScreenWidth; whichever of the two runs first stores both width
		// and height.
		if (screenHeight > 0)
			return screenHeight;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		return screenHeight;
	}

	public static int getScaled420(Context context) {
		if (scaled420 > 0)
			return scaled420;
		if (screenWidth == 0)
			getScreenWidth(context);
		// Scales against a 750-pixel-wide reference: a 1080-pixel screen gives 1080 / 750 * 420 =
		// 604.8, truncated to 604.
		scaled420 = (int) (screenWidth / 750.00 * 420);
		return scaled420;
	}

	public static int getScaled190(Context context) {
		if (scaled190 > 0)
			return scaled190;
		if (screenWidth == 0)
			getScreenWidth(context);
		// Same 750-wide reference: a 1080-pixel screen gives 273.6, truncated to 273.
		scaled190 = (int) (screenWidth / 750.00 * 190);
		return scaled190;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static double getScreenDiagonal(Activity activity) {
		if (screenDiagonal != 0)
			return screenDiagonal;

		//获得屏幕的大小
		Point point = new Point();
		// getRealSize includes system decorations such as the navigation bar, unlike the cached
		// screenHeight; dividing pixels by dpi gives inches per axis.
		activity.getWindowManager().getDefaultDisplay().getRealSize(point);

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		double x = Math.pow(point.x / metrics.xdpi, 2);
		double y = Math.pow(point.y / metrics.ydpi, 2);

		// Pythagoras on the two axes: 1080 x 1920 at 480 dpi gives 2.25 and 4.0 inches, so
		// sqrt(5.0625 + 16) is about 4.59.
		screenDiagonal = Math.sqrt(x + y);
		return screenDiagonal;
	}

	/**
	 * 宽度 600 -> 240 等比缩放
	 * 
	 * @param width
	 * @return
	 */
	public static int scale600To240(int width) {
		// Proportional scaling, with the fraction truncated: 720 becomes 720 / 600 * 240 = 288.
		return (int) (width / 600.00 * 240);
	}

	/**
	 * 宽度 640 -> 200 等比缩放
	 * 
	 * @param width
	 * @return
	 */
	public static int scale640To200(int width) {
		// Proportional scaling, with the fraction truncated: 720 becomes 720 / 640 * 200 = 225.
		return (int) (width / 640.00 * 200);
	}

	/**
	 * Converts dp to px values.
	 *
	 * @param context the context
	 * @param dpValue the dp value
	 * @return the pixel value
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5, which is 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Converts px to dp values.
	 *
	 * @param context the context
	 * @param pxValue the px value
	 * @return the dp value
	 */
	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dpToPx with the same rounding: 28 px at density 2.75 gives about 10.18 + 0.5,
		// truncated to 10.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * px转sp
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int pxToSp(Context context, float pxValue) {
		// scaledDensity includes the user's font size setting, so sp results differ from dp
		// results when text scaling is changed.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * sp转px
	 * 
	 * @param spValue
	 * @return
	 */
	public static int spToPx(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 通过经纬度计算两点间距离(km)
	 * 
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return 两点间距离(km)
	 */
	public static double distanceInKm(double lat1, double lng1, double lat2, double lng2) {
		float[] distance = new float[1];
		// distanceBetween writes the distance in metres into element 0 of the array.
		Location.distanceBetween(lat1, lng1, lat2, lng2, distance);

		BigDecimal decimal = new BigDecimal(distance[0]/1000);
		// Kilometres are rounded half up to one decimal: 1250 m gives 1.25 and returns 1.3, while
		// 1234 m returns 1.2.
		decimal = decimal.setScale(1,BigDecimal.ROUND_HALF_UP);
		return decimal.doubleValue();
	}

	/**
	 * 将json字符串转换成Map类型ArrayList
	 * 
	 * @param jsonArrayStr
	 * @return ArrayList
	 */
	public static ArrayList<HashMap<String, String>> jsonToMapList(String jsonArrayStr) {
		ArrayList<HashMap<String, String>> mapArrayList = new ArrayList<HashMap<String, String>>();

		try {
			// Each element must be a JSON object; a malformed string or a non-object element
			// throws JSONException, and the method then returns null rather than a partial list.
			// An empty array yields an empty list.
			JSONArray array = new JSONArray(jsonArrayStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				HashMap<String, String> item = new HashMap<String, String>();
				Iterator<String> it = obj.keys();
				while (it.hasNext()) {
					String key = it.next();
					// getString coerces numbers and booleans to text, so every map value is a
					// String.
					item.put(key, obj.getString(key));
				}
				mapArrayList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mapArrayList = null;
		}

		return mapArrayList;
	}

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
		// A null context, no active network, or an active network that reports itself unavailable
		// each give false.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
    }

    /**
     * 验证手机号(1开头的11位数字)
     */
    public static boolean isPhoneNumber(String mobiles) {
        // Requires exactly eleven digits with a leading 1, so a twelve-digit string or one with a
        // leading "+" fails; a null argument throws.
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    /**
     * 字符串是否全为数字
     */
    public static boolean isNumeric(String str){
        // Needs at least one character and digits only, so signs, decimal points and the empty
        // string give false; null throws.
        return str.matches("\\d+");
    }
    /**
     * 将字符串转化为数字，如果出错返回-1
     */
    public static int parseIntOrMinusOne(String integerStr){
        // Only plain digit strings pass, so negative numbers also return -1; digit strings beyond
        // int range, such as 2147483648, fail in parseInt and return -1 as well.
        if( ( integerStr==null ||  "".equals(integerStr) ) ||  !isNumeric(integerStr)){
            return -1;
        }else{
            try {
                return Integer.parseInt(integerStr);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    public static String getVersionName() {
		String versionName = "0.0";
		try {
			// appContext must already be set; if it is null, the NullPointerException is caught
			// and the default "0.0" is returned.
			PackageManager manager = appContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static int getVersionCode() {
		int versionCode = 0;
		try {
			// Same fallback as getVersionName: 0 when appContext is unset or the lookup fails.
			PackageManager manager = appContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 去除字符串中的所有html格式的标签
	 * 
	 * @param str
	 * @return
	 */
	public static String stripHtmlTags(String str) {
		Pattern pattern = Pattern.compile(HTML_TAG_REGEX);
		// Every run from "<" to the next ">" is removed, so "<b>Hi</b>" becomes "Hi"; a "<" with
		// no closing ">" is kept.
		Matcher matcher = pattern.matcher(str);
		StringBuffer buffer = new StringBuffer();

		boolean result = matcher.find();
		while (result) {
			matcher.appendReplacement(buffer, "");
			result = matcher.find();
		}
		matcher.appendTail(buffer);
		str = buffer.toString();
		return str;
	}

	public static boolean containsSpecialChars(String text) {
		String regEx = "[^a-zA-Z0-9_]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);

		// For text longer than one character, any character other than letters, digits and
		// underscore gives true, as in "a-b". A single character gives true only if it is such a
		// character, and the empty string gives false.
		if (text.length() > 1) {
			return m.find();
		} else {
			return m.matches();
		}
	}

    public static boolean containsIllegalName(String email) {
        // Allows letters, digits, underscore, dot and the CJK range U+4E00 to U+9FA5; returns true
        // as soon as any other character appears, such as a space or "@".
        String regEx = "[^a-zA-Z0-9_\\.\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(email);
        return m.find();
    }

    /**
	 * 根据分类编号，返回分类名称
	 * 
	 * @param categoryCode
	 * @return
	 */
	public static String getCategoryName(int categoryCode) {
		// Codes 0 to 4 map to fixed labels; any other code returns an empty string.
		if (categoryCode == 0) {
			return "新闻";
		} else if (categoryCode == 1) {
			return "专题";
		} else if (categoryCode == 2) {
			return "视频";
		} else if (categoryCode == 3) {
			return "农家乐";
		} else if (categoryCode == 4) {
			return "电影";
		} else {
			return "";
		}

	}

	/**
	 * 根据key读取应用meta-data中的字符串值
	 */
	public static String getMetaData(Context mContext, String key) {
		ApplicationInfo appInfo = null;
		Bundle metaData = null;
		String retMsg = null;
		// Returns null for null arguments, an unknown package, missing meta-data or an absent key;
		// NameNotFoundException is swallowed and gives the same null result.
		if (mContext == null || key == null) {
			return null;
		}
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo != null) {
				metaData = appInfo.metaData;
			}
			if (metaData != null) {
				retMsg = metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return retMsg;
	}

	/**
	 * 构建用户保存图片的时间戳名字
	 */
	public static String buildTimestampName(String suffix) {
		// Milliseconds since the epoch followed by the suffix, so the names sort by creation time.
		return System.currentTimeMillis() + suffix;
	}

	/*
	 * 创建临时文件(拍照,下载等)
	 */
	public static File createTempFile(String suffix) {
		// Only the directory is created, not the file; two calls with the same suffix in the same
		// millisecond return the same path.
		return new File(getStorageDirFor(suffix), "wxhn_" + System.currentTimeMillis() + suffix);
	}

	private static String getStorageDirFor(String suffix) {
		// When storage is not mounted the prefix is empty, and the path begins with "//wxhn/".
		String dirPath = getExternalStoragePath() + "/" + ROOT_DIR + getSubDirName(suffix);
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// The directory is created under the unmodified path, but when that path starts with
		// "/mnt", every "/mnt" occurrence is dropped from the returned string.
		return dirPath.substring(0, 4).equals("/mnt") ? dirPath.replace("/mnt", "") : dirPath;
	}

	private static String getSubDirName(String suffix) {
		// Matching is case-sensitive: ".jpg" and ".png" go to photo, ".apk" goes to app, and
		// everything else, including ".JPG", goes to file.
		if (suffix.equals(".jpg") || suffix.equals(".png")) {
			return "photo";
		}
		return suffix.equals(".apk") ? "app" : "file";
	}

	/**
	 * 获取外部存储空间路径
	 */
	public static String getExternalStoragePath() {
		File file = null;
		// Returns an empty string unless the storage state is mounted.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			file = android.os.Environment.getExternalStorageDirectory();
		}
		return file != null ? file.toString() : "";
	}

	/**
	 * 获取屏幕最小宽度(dp)
	 */
	public static int getSmallestScreenWidthDp(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp;
	}

	public static String getDeviceImei(Context mContext) {
		String imei = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null)
				imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, including a missing telephony permission, is caught; the value is returned
		// only if it is exactly 15 digits, and an empty string otherwise.
		if (TextUtils.isEmpty(imei) || !isNumeric(imei) || imei.length() != 15)
			return "";
		else
			return imei;
	}

	public static int getTodayDate() {
		// Formats today in the default time zone as yyyyMMdd and parses the result as an int, so a
		// later day compares as a larger number.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		return Integer.parseInt(format.format(date));
	}

	/**
	 * 编码
	 * @param secretKey
	 * @return
	 * @throws Exception
	 */
	public static String encryptAes(String secretKey) throws Exception {
		// Encrypts the text with a key derived from a fixed seed string and returns the cipher
		// bytes as upper-case hex.
		String keyStr = "YOUR_AES_KEY_SEED";
		byte[] clears = generateAesKey(keyStr.getBytes());

		byte[] encryptedData = aesEncrypt(clears,secretKey.getBytes());
		return bytesToHex(encryptedData);
	}

	/**
	 * 解码
	 * @param key
	 * @return
	 */
	public static String decryptAes(String key) throws Exception {
		// Reverses encryptAes: the hex becomes bytes, is decrypted with the same derived key and
		// is decoded with the platform charset; input that is not valid cipher text throws.
		String keyStr = "YOUR_AES_KEY_SEED";
		byte[] clears = generateAesKey(keyStr.getBytes());

		byte[] decryptData = aesDecrypt(clears,hexToBytes(key));
		return new String(decryptData);
	}

	private static byte[] generateAesKey(byte[] seed) throws Exception {
		// A SHA1PRNG SecureRandom, seeded right after creation, feeds a 128-bit AES key generator;
		// encryptAes and decryptAes must derive the key the same way, or stored values will not
		// decrypt.
		KeyGenerator keygen = KeyGenerator.getInstance("AES");
		SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
		secureRandom.setSeed(seed);
		keygen.init(128, secureRandom);
		return keygen.generateKey().getEncoded();
	}

	private static byte[] aesEncrypt(byte[] key, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key,"AES");
		// "AES" alone leaves the mode and padding to the provider's defaults, so aesDecrypt must
		// request the same transformation string.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE,skeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] aesDecrypt(byte[] key, byte[] encrypted) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key,"AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE,keySpec);
		return cipher.doFinal(encrypted);
	}

	// 字符串转化成为16进制字符串
	public static String stringToHex(String s) {
		// Uses the platform default charset, so hexToString needs the same charset to get the text
		// back.
		return bytesToHex(s.getBytes());
	}

	// 16进制字符串转换为字符串
	public static String hexToString(String s) {
		byte[] b = hexToBytes(s);
		return new String(b);
	}
	/**
	 * 16进制表示的字符串转换为字节数组
	 *
	 * @param hexString 16进制表示的字符串
	 * @return byte[] 字节数组
	 */
	public static byte[] hexToBytes(String hexString) {
		// hexString的长度对2取整，作为bytes的长度
		int len = hexString.length() / 2;
		// Each pair of hex characters becomes one byte; an odd trailing character is ignored, and
		// a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[len];
		byte high = 0;// 字节高四位
		byte low = 0;// 字节低四位

		for (int i = 0; i < len; i++) {
			// 右移四位得到高位
			high = (byte) ((Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).intValue()) >> 4);
			// The pair is parsed once for each nibble and then recombined: "A5" is 165, giving
			// high 10 and low 5, which makes the byte 0xA5 (-91).
			low = (byte) (Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).intValue() & 0x0f);
			bytes[i] = (byte) (high << 4 | low);
		}
		return bytes;
	}

	/**
	 * 字节数组转换为16进制表示的字符串
	 *
	 * @param src 要转换的字节数组
	 * @return String 16进制表示的字符串
	 */
	public static String bytesToHex(byte[] src) {
		// A null array gives an empty string.
		if (src == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(src.length * 2);
		for (int i = 0; i < src.length; ++i) {
			appendHexByte(sb, src[i]);
		}
		return sb.toString();
	}

	private static void appendHexByte(StringBuffer sb, byte b) {
		// Masking with 0x0f after the shift strips the sign extension of negative bytes, so -91
		// (0xA5) yields "A" then "5".
		sb.append(HEX_CHARS.charAt((b >> 4) & 0x0f)).append(HEX_CHARS.charAt(b & 0x0f));
	}

    public static boolean isWifiConnected(Context ctx) {
	    // True only when the active network is Wi-Fi; a null context throws.
	    ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }


    /**
     * 释放图片资源
     */
    public static void recycleImageBitmap(ImageView imageView) {
        // The drawable stays attached to the view after recycling, so the view must get a new
        // image before it draws again.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

        }
    }

    /**
     * 隐藏底部虚拟键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus returns null when nothing has focus; the NullPointerException
                // that follows is caught, and the keyboard stays as it was.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isNotLauncherEntry(Activity activity) {
        // Returns false only when the activity is not the task root and was started with
        // ACTION_MAIN plus CATEGORY_LAUNCHER; a task root always gives true.
        if (!activity.isTaskRoot()) {
            Intent _intent = activity.getIntent();
            String _action = _intent.getAction();
            return !(_intent.hasCategory(Intent.CATEGORY_LAUNCHER) && _action != null && _action.equals(Intent.ACTION_MAIN));
        }
        return true;
    }

	/** 编码 */
	public static String base64Encode(String str){
		// The DEFAULT flag wraps output lines and ends with a newline; the bytes come from the
		// platform default charset.
		return  Base64.encodeToString(str.getBytes(),Base64.DEFAULT);
	}
	/** 解码 */
	public static String base64Decode(String str){
		// Input that is not Base64 throws IllegalArgumentException; the bytes are decoded with the
		// platform default charset.
		return new String(Base64.decode(str.getBytes(),Base64.DEFAULT));
	}

    /**
     * 从Context中获取所属的Activity
     *
     * @param mContext
     */
    public static Activity getActivity(Context mContext) {
        // Walks down through ContextWrapper base contexts until an Activity turns up; a chain that
        // ends in a context that is not a wrapper yields null.
        if (mContext == null) {
            return null;
        } else if (mContext instanceof Activity) {
            return (Activity) mContext;
        } else if (mContext instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) mContext).getBaseContext());
        }
        return null;
    }

    /**
     * Base64解码为UTF-8字符串
     * @param str
     * @return
     */
    public static String base64DecodeUtf8(String str) {
        String ret = "";
        try {
            // Invalid Base64 throws IllegalArgumentException, which is not caught here; only the
            // encoding exception falls back to an empty string.
            byte[] decodeBase64Bytes = Base64.decode(str, Base64.DEFAULT);
            String data = new String(decodeBase64Bytes, "UTF-8").toString();
            ret = data == null ? "" : data;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }
    public static int getScaled440(Activity mActivity) {
        if (scaled440 > 0) {
            return scaled440;
        } else {
            if (screenWidth == 0) {
                getScreenWidth(mActivity);
            }
            // Uses a 640-wide reference: 1080 gives 1080 / 640 * 440 = 742.5, truncated to 742.
            scaled440 = (int) (screenWidth / 640.00 * 440);
            return scaled440;
        }
    }
    public static boolean isMgtvUrl(String settedURL) {
        // Plain substring test anywhere in the string; null throws.
        if (settedURL.contains("mgtv")) {
            return true;
        }
        return false;
    }



    /**
     * 禁用View的点击500毫秒
     * @param materialTypeSelectTv
     */
    public static void disableTemporarily(final View materialTypeSelectTv) {
        // Disabled now and enabled again after 500 ms; new Handler() binds to the calling thread's
        // Looper, so this must run on a thread that has one, normally the main thread.
        materialTypeSelectTv.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                materialTypeSelectTv.setEnabled(true);
            }
        }, 500);
    }

    /**
     * 使用反射获取int常量值
     * @return
     */
    public static int getStaticIntField(String fieldName, Class<?> _class) {
        int ret;
        try {
            // Looks only at fields declared directly on the class. For a static field, getInt
            // ignores the object argument; a missing or inaccessible field, or one whose type
            // cannot widen to int, gives -1.
            Field field = _class.getDeclaredField(fieldName);
            ret = field.getInt(field);
        } catch (Exception e) {
            ret = -1;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 加载图片，带占位图和错误图
     * @param requestManager
     * @param url
     * @param commonDetailMediaImg
     * @param loadingImg
     * @param errorImg
     */
    public static void loadImage(com.bumptech.glide.RequestManager requestManager, String url, ImageView commonDetailMediaImg, int loadingImg, int errorImg) {

        // Every loader first passes the URL through NetConfig.redirect. This variant crops to fill
        // the view and shows the placeholder while loading and the error image on failure.
        requestManager.load(NetConfig.redirect(url))
                .centerCrop()
                .dontAnimate()
                .placeholder(loadingImg)
                .error(errorImg)
                .into(commonDetailMediaImg);

    }
    public static void loadImage(com.bumptech.glide.RequestManager requestManager, String url, ImageView commonDetailMediaImg, com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> requestOptions) {

        // Same crop as the first loadImage, but the outcome goes to the listener instead of
        // placeholder and error images.
        requestManager.load(NetConfig.redirect(url))
                .centerCrop()
                .dontAnimate()
                .listener(requestOptions)
                .into(commonDetailMediaImg);

    }
    public static void loadImageNoAnim(com.bumptech.glide.RequestManager requestManager, String url, ImageView commonDetailMediaImg, int loadingImg, int errorImg) {

        // No crop and no placeholder; only the error image is applied.
        requestManager.load(NetConfig.redirect(url))
                .dontAnimate()
                .error(errorImg)
                .into(commonDetailMediaImg);

    }
    public static void loadImageNoAnim(com.bumptech.glide.RequestManager requestManager, String url, ImageView commonDetailMediaImg, com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> requestOptions) {

        requestManager.load(NetConfig.redirect(url))
                .dontAnimate()
                .listener(requestOptions)
                .into(commonDetailMediaImg);

    }

    /**
     * 获得状态栏的高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework status_bar_height dimension by name; returns 0 when the resource
        // is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
