/*
 * Application subclass that serves as the app's shared store and helper. onCreate caches the
 * singleton, opens two SharedPreferences files and writes a fixed set of request defaults, which
 * the getters and setters then read and write one key at a time with an immediate commit.
 * getPublicField joins those stored values into a URL-encoded query string, while
 * checkSessionCookie and addSessionCookie carry the JSESSIONID from response headers to later
 * request headers through the default preferences. It also keeps a list of open activities so exit
 * can finish them and end the process. onCreate must run before any instance method, since the
 * preference objects and the AES helper are only created there.
 */
package com.quanovik.gjj;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.baidu.frontia.FrontiaApplication;
import com.quanovik.gjj.utils.AES;
import com.quanovik.gjj.utils.Log;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GjjApplication extends FrontiaApplication {
	/**
	 * Set in onCreate and returned by getInstance; null until the platform has created the
	 * application.
	 */
	private static GjjApplication _instance;
	/**
	 * In this class it only holds the JSESSIONID value written by checkSessionCookie and read by
	 * addSessionCookie and getSessionCookie.
	 */
	public SharedPreferences _preferences;// 存放cookie信息
	public static final String COOKIE_KEY = "Cookie";
	public static final String SET_COOKIE_KEY = "Set-Cookie";
	public static final String SESSION_COOKIE = "JSESSIONID";

	/**
	 * Read once in onCreate and stored as the device token; being static, it is null before
	 * onCreate runs.
	 */
	public static String ANDROID_ID;// 设备唯一识别码

	public static final String SPN_GJJ = "spn_gjj";// 文件名
	public static final String BIND_SUC = "0";
	public static final String UN_BIND = "1";

	/**
	 * Private file holding every value the getters and setters below use.
	 */
	public SharedPreferences spn_gjj;
	/**
	 * One editor is shared by every setter; each setter puts a single key and calls commit, which
	 * writes to disk synchronously on the calling thread.
	 */
	public SharedPreferences.Editor editor_gjj;

	/**
	 * Activities registered by addActivity, in registration order; exit walks it to finish them.
	 * It is a plain LinkedList with no locking of its own.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	public static final int EXIT = 0;
	public static final int LOAD_DATA = 1;
	public static final int LOAD_MORE = 2;
	public static final int MSG_SEND = 3;
	public static final int STOP_LOAD = 4;

	public AES aes;

	@Override
	public void onCreate() {
		super.onCreate();
		// Published first so getInstance already works for anything the following steps reach.
		_instance = this;
		_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ANDROID_ID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		spn_gjj = getSharedPreferences(SPN_GJJ, Context.MODE_PRIVATE);
		editor_gjj = spn_gjj.edit();

		// The AES helper must exist before the setters below, since setUserId, setAppid and
		// setAppkey encrypt through it.
		aes = new AES();
		initImageLoader(getApplicationContext());
		// Every launch rewrites these keys, so values stored by an earlier run (user id, app
		// token, devtoken, login flags, isfirst) are reset to these defaults; the user id is reset
		// by storing the encryption of an empty string.
		setCenterId("00075800");
		setUserId("");
		setUsertype("10");
		setDeviceType("2");
		setDeviceToken(ANDROID_ID);
		setCurrenVersion(getAppVersionName(this));
		setDevtoken("");
		setChannel("10");
		setAppid("YOUR_APP_ID");
		setAppkey("YOUR_APP_KEY");
		setAppToken("");
		// getLocalIpAddress returns null when it finds no non-loopback IPv4 address.
		setClientIp(getLocalIpAddress());
		setZxzxIsLogined(true);
		setOtherIsLogined(true);
		setIsfirst("true");
	}

	/**
	 * 扩展静态属性部分
	 */
	public static final String CENTER_ID = "DVoAUv8DlF9s51G6EDb0Qw==";
	/**
	 * These opaque strings serve only as preference keys in spn_gjj; the values stored under them
	 * come from the setters.
	 */
	public static final String USER_ID = "TAISxiqUdRqoR71JLHjztw==";
	public static final String USER_NAME = "7qUIiw5KNLV7nN5noL9tjQ==";
	// 当前版本
	public static final String CURREN_VERSION = "POc3dfbT4NaL5BJvNHtK0A==";
	public static final String BUZ_TYPE = "q1ZU6G1plK6xwztlSH+s9g==";
	// 账户余额
	public static final String SURPLUS_ACCOUNT = "L3eIscWck51KweytYuKQVw==";
	public static final String DEVICE_TYPE = "K0FlPj4FDcW/aYyHdA8uJQ==";
	public static final String DEVICE_TOKEN = "mPjwVstkBCapUvny19fhgA==";

	/**
	 * 头文件消息选项
	 */
	public static final String CHANNEL = "channel";// 渠道号
	/**
	 * Plain-word keys for spn_gjj; getPublicField sends the values stored under appid, appkey,
	 * appToken, usertype, clientIp and channel as query parameters of the same names.
	 */
	public static final String APPID = "appid";// 加密保存
	public static final String APPKEY = "appkey";// 秘钥(加密保存)
	public static final String APPTOKEN = "appToken";
	public static final String USERTYPE = "usertype";
	public static final String CLIENTIP = "clientIp";
	public static final String ISFIRST = "isfirst";// 首次进入app
	public static final String ZXZXISLOGINED = "zxzxIsLogined";// 是否已登陆
	public static final String OTHERISLOGINED = "otherIsLogined";// 是否已登陆

	/**
	 * ***************************获取app当前版本信息**********************************
	 * **********************
	 */
	public static String getAppVersionName(Context context) {
		// Starts empty so a failed lookup, caught and logged below, also yields an empty string; a
		// null or empty versionName returns empty directly.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public static void initImageLoader(Context context) {
		// Lowers loader threads to priority 3 (NORM_PRIORITY 5 minus 2), keeps one size per image
		// in the memory cache, names disk files by MD5 and serves the most recently queued request
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Configures the process-wide ImageLoader singleton, so this has to run before any image
		// is loaded through it.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * ***************************获取各属性值的方法**********************************
	 * **********************
	 */
	public String getCenterId() {
		// Like every getter here, returns an empty string when the key was never written.
		return spn_gjj.getString(CENTER_ID, "");
	}

	public void setCenterId(String centerId) {

		editor_gjj.putString(CENTER_ID, centerId);
		editor_gjj.commit();

	}

	public String getAppkey() {
		return spn_gjj.getString(APPKEY, "");
	}

	public void setAppkey(String appkey) {
		// Stored encrypted, and getAppkey returns the stored form without decrypting. getAppid,
		// getEncryptedUserId and getBuzType do the same.
		editor_gjj.putString(APPKEY, aes.encrypt(appkey));
		editor_gjj.commit();

	}

	public void setIsfirst(String isfirst) {
		editor_gjj.putString(ISFIRST, isfirst);
		editor_gjj.commit();

	}

	public String getIsfirst() {
		return spn_gjj.getString(ISFIRST, "");
	}

	public String getAppToken() {
		return spn_gjj.getString(APPTOKEN, "");
	}

	public void setAppToken(String appToken) {
		editor_gjj.putString(APPTOKEN, appToken);
		editor_gjj.commit();
	}

	public boolean getZxzxIsLogined() {
		// Returns false if never set, though onCreate sets both login flags to true on every
		// launch.
		return spn_gjj.getBoolean(ZXZXISLOGINED, false);
	}

	public void setZxzxIsLogined(boolean zxzxIsLogined) {
		editor_gjj.putBoolean(ZXZXISLOGINED, zxzxIsLogined);
		editor_gjj.commit();
	}

	public boolean getOtherIsLogined() {
		return spn_gjj.getBoolean(OTHERISLOGINED, false);
	}

	public void setOtherIsLogined(boolean otherIsLogined) {
		editor_gjj.putBoolean(OTHERISLOGINED, otherIsLogined);
		editor_gjj.commit();
	}

	public String getClientIp() {
		return spn_gjj.getString(CLIENTIP, "");
	}

	public void setClientIp(String clientIp) {
		editor_gjj.putString(CLIENTIP, clientIp);
		editor_gjj.commit();
	}

	public String getEncryptedUserId() {
		// Returns the stored ciphertext; hasUserId decrypts it to test the plain id.
		return spn_gjj.getString(USER_ID, "");
	}

	public void setUserId(String userId) {
		editor_gjj.putString(USER_ID, aes.encrypt(userId));
		editor_gjj.commit();
	}

	public String getUsertype() {
		return spn_gjj.getString(USERTYPE, "");
	}

	public void setUsertype(String usertype) {
		editor_gjj.putString(USERTYPE, usertype);
		editor_gjj.commit();
	}

	public String getAppid() {
		return spn_gjj.getString(APPID, "");
	}

	public void setAppid(String appid) {
		editor_gjj.putString(APPID, aes.encrypt(appid));
		editor_gjj.commit();

	}

	public String getUserName() {
		return spn_gjj.getString(USER_NAME, "");
	}

	public void setUserName(String userName) {
		editor_gjj.putString(USER_NAME, userName);
		editor_gjj.commit();
	}

	public String getSurplusAccount() {
		return spn_gjj.getString(SURPLUS_ACCOUNT, "");
	}

	public void setSurplusAccount(String surplusAccount) {
		editor_gjj.putString(SURPLUS_ACCOUNT, surplusAccount);
		editor_gjj.commit();
	}

	public String getDeviceType() {
		return spn_gjj.getString(DEVICE_TYPE, "");
	}

	public void setDeviceType(String deviceType) {
		editor_gjj.putString(DEVICE_TYPE, deviceType);
		editor_gjj.commit();
	}

	public String getDeviceToken() {
		return spn_gjj.getString(DEVICE_TOKEN, "");
	}

	public void setDeviceToken(String deviceToken) {
		editor_gjj.putString(DEVICE_TOKEN, deviceToken);
		editor_gjj.commit();
	}

	public String getCurrenVersion() {
		return spn_gjj.getString(CURREN_VERSION, "");
	}

	public void setCurrenVersion(String currenVersion) {
		editor_gjj.putString(CURREN_VERSION, currenVersion);
		editor_gjj.commit();
	}

	public String getBuzType() {
		return spn_gjj.getString(BUZ_TYPE, "");
	}

	public void setBuzType(String buzType) {
		// Stored encrypted, but getPublicField sends its own buzType argument, not this stored
		// value.
		editor_gjj.putString(BUZ_TYPE, aes.encrypt(buzType));
		editor_gjj.commit();
	}

	// 设置devtoken
	public String getDevtoken() {
		// This and the settings below use literal keys instead of constants, so a reader and a
		// writer must spell each key the same way.
		return spn_gjj.getString("devtoken", "");
	}

	public void setDevtoken(String devtoken) {
		editor_gjj.putString("devtoken", devtoken);
		editor_gjj.commit();
	}

	// 设置渠道号
	public String getChannel() {
		return spn_gjj.getString(CHANNEL, "");
	}

	public void setChannel(String channel) {
		editor_gjj.putString(CHANNEL, channel);
		editor_gjj.commit();
	}

	// 设置手机号码
	public String getPhone() {
		return spn_gjj.getString("phone", "");
	}

	public void setPhone(String phone) {
		editor_gjj.putString("phone", phone);
		editor_gjj.commit();
	}

	// 设置邮箱地址
	public String getEmail() {
		return spn_gjj.getString("email", "");
	}

	public void setEmail(String email) {
		editor_gjj.putString("email", email);
		editor_gjj.commit();
	}

	// 设置卡号
	public String getAccnum() {
		return spn_gjj.getString("accnum", "");
	}

	public void setAccnum(String accnum) {
		editor_gjj.putString("accnum", accnum);
		editor_gjj.commit();
	}

	// 设置绑定时的密码
	public String getPassword() {
		// An empty stored value returns empty without calling decrypt; otherwise the ciphertext is
		// decrypted, making this the only getter that hands back a plain value.
		String password = spn_gjj.getString("password", "");
		if (password.length() == 0) {
			return "";
		}
		return aes.decrypt(password);
	}

	public void setPassword(String password) {
		// The AES helper encrypts the password before storage, and only the encrypted form is
		// committed.
		editor_gjj.putString("password", aes.encrypt(password));
		editor_gjj.commit();
	}

	// 设置绑定的标识
	public String getBindFlg() {
		return spn_gjj.getString("bindFlg", "");
	}

	public void setBindFlg(String bindFlg) {
		editor_gjj.putString("bindFlg", bindFlg);
		editor_gjj.commit();
	}

	// #############notification信息begin#############//
	// 消息类型
	public String getMsgType() {
		return spn_gjj.getString("msgType", "");
	}

	public void setMsgType(String msgType) {
		editor_gjj.putString("msgType", msgType);
		editor_gjj.commit();
	}

	// 用户userId
	public String getMsgUserId() {
		return spn_gjj.getString("msgUserId", "");
	}

	public void setMsgUserId(String msgUserId) {
		editor_gjj.putString("msgUserId", msgUserId);
		editor_gjj.commit();
	}

	// 消息主题
	public String getMsgTitle() {
		return spn_gjj.getString("msgTitle", "");
	}

	public void setMsgTitle(String msgTitle) {
		editor_gjj.putString("msgTitle", msgTitle);
		editor_gjj.commit();
	}

	// 消息内容
	public String getMsgContext() {
		return spn_gjj.getString("msgContext", "");
	}

	public void setMsgContext(String msgContext) {
		editor_gjj.putString("msgContext", msgContext);
		editor_gjj.commit();
	}
	// #############notification信息end#############//

	public boolean hasUserId() {
		// Decrypts the stored user id and returns true when the plain id is an empty string, false
		// otherwise.
		if (aes.decrypt(getEncryptedUserId()).equals("")) {

			return true;
		} else {
			return false;
		}
	}

	public static GjjApplication getInstance() {
		return _instance;
	}

	public final void checkSessionCookie(Map<String, String> headers) {
		// Extracts the session id from a Set-Cookie header: "JSESSIONID=abc123; Path=/" splits on
		// ";" to "JSESSIONID=abc123" and then on the first "=" to "abc123"; "JSESSIONID=" gives an
		// empty id, which clears the stored one. The map lookup is
		// case-sensitive, so only a key spelled exactly "Set-Cookie" is seen, and only when its
		// value starts with JSESSIONID.
		if (headers.containsKey(SET_COOKIE_KEY) && headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE)) {
			String cookie = headers.get(SET_COOKIE_KEY);
			if (cookie.length() > 0) {
				String[] splitCookie = cookie.split(";");
				String[] splitSessionId = splitCookie[0].split("=", 2);
				// Splitting with a limit of 2 keeps any further "=" in the value, so
				// "JSESSIONID=a=b" stores "a=b".
				cookie = splitSessionId[1];
				SharedPreferences.Editor prefEditor = _preferences.edit();
				prefEditor.putString(SESSION_COOKIE, cookie);
				prefEditor.commit();
			}
		}
	}

	public final void addSessionCookie(Map<String, String> headers) {
		// With stored id "abc123" and an existing Cookie header "lang=zh", the header becomes
		// "JSESSIONID=abc123; lang=zh"; with no stored id the headers are left untouched.
		String sessionId = _preferences.getString(SESSION_COOKIE, "");
		if (sessionId.length() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(SESSION_COOKIE);
			builder.append("=");
			builder.append(sessionId);
			if (headers.containsKey(COOKIE_KEY)) {
				builder.append("; ");
				builder.append(headers.get(COOKIE_KEY));
			}
			// Overwrites any existing Cookie entry, whose old value was already appended after the
			// session id.
			headers.put(COOKIE_KEY, builder.toString());
		}
	}

	public final String getSessionCookie() {
		// Returns "JSESSIONID=abc123" for a stored id "abc123", or an empty string when none is
		// stored.
		String sessionId = _preferences.getString(SESSION_COOKIE, "");
		if (sessionId.length() > 0) {
			sessionId = SESSION_COOKIE + "=" + sessionId;
		}
		return sessionId;
	}

	public static String getLocalIpAddress() {
		String returnItem = null;
		try {
			// The break below leaves only the inner loop, so a later interface's address replaces
			// an earlier one. The result is the first non-loopback IPv4 address of the last
			// interface that has one, or null if none does or enumeration fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress instanceof Inet6Address) {
						continue;
					}
					String hostAddress = inetAddress.getHostAddress();
					if (!"127.0.0.1".equals(hostAddress)) {
						returnItem = hostAddress;
						break;
					}
				}
			}
		} catch (SocketException ex) {
			Log.i("yao", "SocketException");
			ex.printStackTrace();
		}
		return returnItem;
	}

	public String getPublicField(String buzType) {
		// Builds a query string starting with "?" that is meant to be appended to a request URL;
		// each value is URL-encoded, and userId, appid and appkey go out in their stored encrypted
		// form.
		String result = "?";
		try {
			result += "centerId=" + URLEncoder.encode(getCenterId(), "UTF-8")
					+ "&userId=" + URLEncoder.encode(getEncryptedUserId(), "UTF-8")
					+ "&usertype=" + URLEncoder.encode(getUsertype(), "UTF-8")
					+ "&deviceType=" + URLEncoder.encode(getDeviceType(), "UTF-8")
					+ "&deviceToken=" + URLEncoder.encode(getDeviceToken(), "UTF-8")
					+ "&currenVersion=" + URLEncoder.encode(getCurrenVersion(), "UTF-8")
					+ "&buzType=" + URLEncoder.encode(buzType, "UTF-8")
					+ "&channel=" + URLEncoder.encode(getChannel(), "UTF-8")// 渠道号
					+ "&appid=" + URLEncoder.encode(getAppid(), "UTF-8")
					+ "&appkey=" + URLEncoder.encode(getAppkey(), "UTF-8")
					+ "&appToken=" + URLEncoder.encode(getAppToken(), "UTF-8")
					+ "&clientIp=" + URLEncoder.encode(getClientIp(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an encoding failure the whole suffix becomes empty rather than a partial
			// "?centerId=..." string.
			result = "";
		}
		return result;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Drops the first matching reference; removing an activity that was never registered
		// changes nothing.
		activityList.remove(activity);
	}

	public void exit() {
		// Finishes every activity registered through addActivity and not yet destroyed, then ends the
		// whole process.
		for (Activity activity : activityList) {
			activity.finish();
		}
		// finish only schedules each activity to close, and System.exit then ends the process at
		// once, so their later lifecycle callbacks may not run.
		System.exit(0);
	}

}
