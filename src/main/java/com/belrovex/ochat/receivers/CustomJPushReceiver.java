/*
 * Handles JPush broadcasts. A custom message that arrives while the app is not in the foreground
 * is turned into a system notification. Tapping it opens MainActivity with push extras built from
 * the JSON in the message's extra field. Tapping a notification that JPush itself showed opens
 * MainActivity in a new task. Registration and notification-received actions are only logged, as
 * are any other actions.
 */
package com.belrovex.ochat.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.belrovex.ochat.R;
import com.belrovex.ochat.activities.MainActivity;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.DeviceInfo;
import com.belrovex.ochat.share.Logger;

import org.json.JSONObject;

public class CustomJPushReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    Logger.logDebug("onReceive - " + intent.getAction());

    if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
      // nothing to do on registration
    }
    else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
      Logger.logDebug("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

      Logger.logDebug("isAppOnForeground: " + isAppOnForeground(context));
      // A notification is posted only while the app is in the background. In the foreground the
      // message is just logged.
      if (! isAppOnForeground(context)) {
        CharSequence notificationTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
        // A missing or empty title falls back to the app name.
        if (notificationTitle == null || notificationTitle.toString().isEmpty()) {
          notificationTitle = context.getString(R.string.app_name);
        }

        String notificationText = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(DeviceInfo.getNotificationIcon(), notificationText, System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification when it is tapped. DEFAULT_ALL adds the
        // default sound, vibration and lights.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;

        Intent launchIntent = createLaunchIntent(context, bundle);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches this intent and
        // request code before creating the new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, CommonUtils.nextNotificationRequestCode(), launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(context, notificationTitle, notificationText, contentIntent);
        // The tag and id come from the launch intent. A type-1 push uses its group id as the tag
        // and 1 as the id, so a newer message for the same group replaces the earlier
        // notification. All other pushes share tag "" and id 0, so they replace each other.
        notificationManager.notify(launchIntent.getStringExtra("push_tag"), launchIntent.getIntExtra("push_type", 0), notification);
      }
    }
    else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
      Logger.logDebug("收到了通知");
    }
    else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
      Logger.logDebug("用户点击打开了通知");
      // FLAG_ACTIVITY_NEW_TASK is required when a receiver's non-activity context starts an
      // activity.
      Intent mainIntent = new Intent(context, MainActivity.class);
      mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(mainIntent);
    }
    else {
      Logger.logDebug("Unhandled intent - " + intent.getAction());
    }
  }

  /**
   * Parses EXTRA_EXTRA as JSON. Only type 1 with a group.id yields the group intent with
   * CLEAR_TOP. Any other type, a missing key or a parse exception falls through to the default
   * intent. The raw extra string is kept under push_data in both cases.
   */
  private static Intent createLaunchIntent(Context context, Bundle bundle) {
    String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

    Logger.logDebug("extra: " + extra);
    Intent launchIntent;
    try {
      JSONObject json = new JSONObject(extra);
      int pushType = json.getInt("type");
      if (pushType == 1) {
        launchIntent = new Intent(context, MainActivity.class);
        launchIntent.putExtra("push_data", extra);
        launchIntent.putExtra("push_type", pushType);
        launchIntent.putExtra("push_tag", json.getJSONObject("group").getString("id"));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return launchIntent;
      }
    }
    catch (Exception e) {
      Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
    }
    
    // For example, {"type":2} ends here with push_type 0 and push_tag "".
    launchIntent = new Intent(context, MainActivity.class);
    launchIntent.putExtra("push_data", extra);
    launchIntent.putExtra("push_type", 0);
    launchIntent.putExtra("push_tag", "");
    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    return launchIntent;
  }

  private static boolean isAppOnForeground(Context context) {
    return CommonUtils.isAppInForeground(context);
  }

}
