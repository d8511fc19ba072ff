package com.belrovex.ochat.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.belrovex.ochat.contact.GroupList;
import com.belrovex.ochat.contact.UserProfile;

/**
 * Process-wide shared state; fields without initializers stay null until set elsewhere, and
 * "initialized" stays false until then.
 */
public final class AppGlobals {
    public static UserProfile apiClient = new UserProfile();
    public static GroupList dataStore = new GroupList();
    public static DownloadHelper statusHolder;
    public static RemoteFileLoader primaryHandler;
    public static RemoteFileLoader secondaryHandler;
    public static String userToken;
    public static Context context;
    public static SharedPreferences preferences;
    public static DisplayMetrics displayMetrics;
    public static int retryCount;
    public static ErrorMessages errorMessages;

    public static boolean initialized = false;
}
