/*
 * Posts a local system notification for a group message. Tapping it opens MainActivity with
 * push_data, push_type and push_tag extras in the same layout that CustomJPushReceiver builds for
 * a type-1 push.
 */
package com.belrovex.ochat.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrovex.ochat.activities.MainActivity;

import org.json.JSONObject;

public final class GroupNotifier {
  Context context;

  public GroupNotifier(Context context) {
    this.context = context;
  }

  public final boolean notifyGroup(String text, String groupId, int groupType, String groupName) {
    JSONObject payload = new JSONObject();
    try {
      // The payload follows that push JSON layout: type 1 and a group object holding id, type and
      // name.
      payload.put("type", 1);

      JSONObject group = new JSONObject();
      group.put("id", groupId);
      group.put("type", groupType);
      group.put("name", groupName);
      payload.put("group", group);
    }
    catch (Exception e) {
      Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
      return false;
    }

    // The steps from here on run only after the payload is built successfully.
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    int icon = DeviceInfo.getNotificationIcon();
    CharSequence tickerText = text;
    long timestamp = System.currentTimeMillis();
    Notification notification = new Notification(icon, tickerText, timestamp);
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    // The notification is cleared when tapped and uses the default sound, vibration and lights.
    notification.defaults = Notification.DEFAULT_ALL;

    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("push_data", payload.toString());
    intent.putExtra("push_type", 1);
    // Using the group id as the tag and 1 as the id leaves at most one notification per group. A
    // new message replaces the previous one, including one posted by CustomJPushReceiver for the
    // same group.
    intent.putExtra("push_tag", groupId);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    // FLAG_CANCEL_CURRENT replaces any matching pending intent, so a tap delivers the latest
    // payload.
    PendingIntent contentIntent = PendingIntent.getActivity(context, CommonUtils.nextNotificationRequestCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    // The group name is the title, and the message text is both the body and the ticker.
    notification.setLatestEventInfo(context, groupName, text, contentIntent);

    manager.notify(intent.getStringExtra("push_tag"), intent.getIntExtra("push_type", 0), notification);

    return true;
  }
}
