/*
 * Static helpers that keep no state of their own, covering hashing, manifest lookup, foreground
 * checks, image decoding and orientation, formatting, error display and a persisted counter.
 * Several of them catch their own exceptions and fall back to null, 0 or their input, so callers
 * must check results. showErrorToast needs AppGlobals.errorMessages to be set before it is called.
 * nextNotificationRequestCode needs AppGlobals.preferences to be set before it is called.
 */
package com.belrovex.ochat.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CommonUtils {
	/**
	 * Hashes the string's bytes in the platform default charset and writes each of the 16 digest
	 * bytes as two lowercase hex digits, giving 32 characters; any exception, including one from a
	 * null content, yields null.
	 */
	public static String md5Hex(String content) {
		String result = null;
		
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(content.getBytes());
			byte[] hash = digest.digest();
			StringBuilder builder = new StringBuilder();
			
			for (int i = 0; i < hash.length; i++) {
				builder.append(String.format("%02x", hash[i]));
			}
			
			result = builder.toString();
		}
		catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Reads a string from this app's manifest meta-data; a missing key gives null, and a failed
	 * lookup or an absent meta-data bundle is printed and also gives null.
	 */
	public static String readMetaData(Context context, String key) {
		String value = null;
		
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			value = info.metaData.getString(key);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * True only when a running process whose name equals the package name has foreground
	 * importance; processes of the same app under other names are not matched, and a null process
	 * list counts as background.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		
		if (appProcesses == null) {
			return false;
		}
		
		for (RunningAppProcessInfo app : appProcesses) {
			if (app.processName.equals(packageName) && app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Asks the content resolver for the row behind the URI and reads its _data column; when the
	 * resolver returns no cursor, the URI's own path is used instead.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		
		if (cursor == null) {
			return uri.getPath();
		}
		
		// An empty cursor gives null; a missing "_data" column makes the read below fail.
		String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("_data")) : null;
		cursor.close();
		
		return path;
	}
	
	/**
	 * Decodes in two passes, first only the dimensions and then the pixels with the power-of-two
	 * sample size worked out in between, so a large image is decoded already reduced; any I/O
	 * failure gives null.
	 */
	public static Bitmap decodeSampledBitmap(File file) {
		Bitmap bitmap = null;
		
		try {
			Options optsJustBounds = new Options();
			optsJustBounds.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(file);
			BitmapFactory.decodeStream(boundsStream, null, optsJustBounds);
			// The bounds stream is closed here because the second decode needs a fresh stream from
			// the start of the file.
			boundsStream.close();
			
			int srcWidth = optsJustBounds.outWidth;
			int srcHeight = optsJustBounds.outHeight;
			System.out.println(srcWidth + "  " + srcHeight);
			Logger.logDebug(srcWidth + "  " + srcHeight);
			
			int scale = 1;
			int maxBound = 300;
			
			// Halves until both sides are under 600, doubling scale each time. For example,
			// 2400×1800 halves to 1200×900, 600×450 and then 300×225, so scale is 8.
			while (srcWidth / 2 >= maxBound || srcHeight / 2 >= maxBound) {
				srcWidth /= 2;
				srcHeight /= 2;
				scale *= 2;
				
				Logger.logDebug(scale + "''" + srcWidth + "  " + srcHeight);
			}
			
			// A new Options object is needed because the first one still has inJustDecodeBounds
			// set, which would make this decode return no pixels.
			Options optsResampled = new Options();
			optsResampled.inSampleSize = scale;
			// Returns null when the file is missing.
			FileInputStream stream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(stream, null, optsResampled);
			stream.close();
		}
		catch (IOException e) {
 		}
		
		return bitmap;
	}
	
	/**
	 * Builds a new filtered bitmap rotated by angle degrees; createBitmap sizes the result to the
	 * rotated bounds, so 90 or 270 swaps width and height. If createBitmap throws an Exception it
	 * is logged and the unrotated source is returned.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap source) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Logger.logDebug("angle2=" + angle);
		
		try {
			source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
		catch (Exception e) {
			Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
		}
		
		return source;
	}
	
	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees, ready to pass to rotateBitmap;
	 * mirrored orientations, a missing tag and an unreadable file all give 0.
	 */
	public static int readExifRotation(String path) {
		int rotation = 0;
		
		try	{
			ExifInterface exifInterface = new ExifInterface(path);
			
			switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
				
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
				
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
				
			default:
				rotation = 0;
				break;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return rotation;
	}
	
	/**
	 * Writes the full trace, including any causes, into a string for logging.
	 */
	public static String stackTraceToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		
		return sw.getBuffer().toString();
	}
	
	/**
	 * Formats epoch milliseconds in the device's default time zone on a 24-hour clock; a new
	 * formatter is made on each call, so concurrent callers share no SimpleDateFormat, which is
	 * not thread-safe.
	 */
	public static String formatTimestamp(long timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE).format(new Date(timestamp));
	}
	
	/**
	 * Codes without an entry in AppGlobals.errorMessages still show a generic message with the
	 * code appended, displayed as an alert-style Crouton over the activity.
	 */
	public static void showErrorToast(final Activity activity, int errorCode) {
		String message = AppGlobals.errorMessages.getMessage(errorCode);
		de.keyboardsurfer.android.widget.crouton.Crouton.makeText(activity, message, de.keyboardsurfer.android.widget.crouton.Style.ALERT).show();
	}
	
	/**
	 * Two nulls are equal, null and non-null are not, and otherwise String.equals decides.
	 */
	public static boolean equalsNullSafe(String first, String second) {
		return (first == null) ? first == second : first.equals(second);
	}
	
	/**
	 * Hands out codes that persist across restarts: it starts at 1 when nothing is stored and
	 * stores the returned value plus one. Once the stored value passes 2,100,000,000 it returns 0
	 * and stores 1, which keeps value + 1 clear of int overflow. Being synchronized on the class
	 * stops two callers in this process from getting the same code.
	 */
	public static synchronized int nextNotificationRequestCode() {
		int nextRequestCode = AppGlobals.preferences.getInt("notification_request_code", 1);
		
		if (nextRequestCode > 2100000000) {
			nextRequestCode = 0;
		}
		
		SharedPreferences.Editor editor = AppGlobals.preferences.edit();
		editor.putInt("notification_request_code", nextRequestCode + 1);
		// commit writes to storage before returning, so the counter survives the process being
		// killed right after.
		editor.commit();
		
		return nextRequestCode;
	}
}
