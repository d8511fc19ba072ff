package com.belrovex.ochat.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the app and the device, read once by init() when the application starts. The device
 * facts go to the server with the register request.
 */
public final class DeviceInfo {
	/**
	 * Base URL of the server for the allocation and the uploads, from the manifest's meta-data
	 * SERVER_BASE_URL.
	 */
	public static String serverBaseUrl;

	/**
	 * These defaults let the getters return non-null values before init() runs or when a read
	 * fails. serverBaseUrl stays null until init().
	 */
	private static String appName = "";
	private static String versionName = "";
	private static int versionCode = 0;
	private static int notificationIcon = 0;
	private static String mid = "";
	private static String macAddress = "";

	public static void init(Context context) {
		serverBaseUrl = CommonUtils.readMetaData(context, "SERVER_BASE_URL");

		ApplicationInfo appInfo = context.getApplicationInfo();
		appName = String.valueOf(appInfo.loadLabel(context.getPackageManager()));
		notificationIcon = appInfo.icon;

		// If the package lookup throws, versionName stays "" and versionCode stays 0, and init
		// goes on to the ids.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = nonNull(packageInfo.versionName);
			versionCode = packageInfo.versionCode;
		}
		catch (Exception e) {
			Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
		}

		mid = readMid(context);
		macAddress = readMacAddress(context);

		Logger.logDebug("serverBaseUrl: " + serverBaseUrl + ", version: " + versionName + "(" + versionCode + "), mid: " + mid);
	}

	/**
	 * The system's ANDROID_ID, or else a random id made once and kept in the preferences, so the
	 * server sees the same device on every start.
	 */
	private static String readMid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// A null or empty ANDROID_ID falls back to the stored id.
		if (id == null || id.length() == 0) {
			SharedPreferences preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE);
			id = preferences.getString("mid", null);

			// The id is made only once and reused from then on. Clearing the app's data produces a
			// new one.
			if (id == null) {
				id = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("mid", id);
				// commit writes synchronously, so the id is on disk before init returns.
				editor.commit();
			}
		}

		return id;
	}

	/**
	 * Empty when the wifi service cannot tell it (no permission, no wifi).
	 */
	private static String readMacAddress(Context context) {
		String address = null;

		// Throwable also covers a null manager or null connection info, which end as "".
		try {
			WifiManager manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			address = manager.getConnectionInfo().getMacAddress();
		}
		catch (Throwable e) {
			Logger.logError("e: " + e);
		}

		return nonNull(address);
	}

	private static String nonNull(String value) {
		return (value == null) ? "" : value;
	}

	public static String getAppName() {
		return appName;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	/**
	 * The app's icon.
	 */
	public static int getNotificationIcon() {
		return notificationIcon;
	}

	/**
	 * Public directory type that downloaded packages are saved in.
	 */
	public static String getDownloadDir() {
		// This is the directory type name, not a path.
		return Environment.DIRECTORY_DOWNLOADS;
	}

	public static String getMid() {
		return mid;
	}

	public static String getChannel() {
		return "default";
	}

	public static String getOs() {
		return "android";
	}

	public static String getOsVersion() {
		return nonNull(Build.VERSION.RELEASE);
	}

	public static String getLang() {
		// It is read at each call, so it follows locale changes, unlike the values cached by
		// init().
		return Locale.getDefault().getLanguage();
	}

	public static String getMacAddress() {
		return macAddress;
	}

	public static String getDeviceName() {
		return nonNull(Build.MODEL);
	}
}
