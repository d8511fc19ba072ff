/*
 * Holds process-wide mutable state as public static fields with no locking, so any code can read
 * or assign them. Only userProfile and groupList are created when the class loads. The other
 * references start null, foregroundState starts at 0 and initialized starts false.
 */
package com.belrovex.ochat.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.belrovex.ochat.contact.GroupList;
import com.belrovex.ochat.contact.UserProfile;

public final class AppGlobals {
    public static UserProfile userProfile = new UserProfile();
    public static GroupList groupList = new GroupList();
    public static DownloadHelper downloadHelper;
    public static RemoteFileLoader imageFileLoader;
    public static RemoteFileLoader audioFileLoader;
    public static String openGroupId;
    public static Context context;
    public static SharedPreferences preferences;
    public static DisplayMetrics displayMetrics;
    public static int foregroundState;
    public static ErrorMessages errorMessages;

    public static boolean initialized = false;
}
