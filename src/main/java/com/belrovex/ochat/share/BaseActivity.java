/*
 * Base activity that keeps each instance subscribed to the default EventBus from onCreate to
 * onDestroy and tracks whether it is resumed. It posts Event 201 on every resume, and Event 202 on
 * stop when the app is no longer in the foreground; both carry the activity. Pause and resume are
 * also forwarded to JPush. Subclasses register ProcessingDialogs under int keys, show or dismiss
 * them by key, and all of them are dismissed on destroy.
 */
package com.belrovex.ochat.share;

import android.os.Bundle;
import android.os.Handler;

import cn.net.client.NetworkClient;
import cn.jpush.android.api.JPushInterface;

import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.events.Event;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends RoboSherlockFragmentActivity {
  private Map<Integer, ProcessingDialog> dialogs;
  private boolean resumed;
  public Handler mainHandler;

  public BaseActivity() {
    this.dialogs = new HashMap<Integer, ProcessingDialog>();
    this.mainHandler = new Handler();
    // resumed starts as true, so isActive reports true before the first onResume.
    this.resumed = true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This registration pairs with the unregister in onDestroy. EventBus needs a subscriber
    // method, which onEventMainThread below provides.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    NetworkClient.getInstance().removeListener(this);
    EventBus.getDefault().unregister(this);

    Crouton.cancelAllCroutons();

    // Dialogs still showing are dismissed before the activity goes away. Null entries stored
    // through putDialog are skipped.
    for (ProcessingDialog dialog : this.dialogs.values()) {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }

    this.dialogs.clear();

    super.onDestroy();
  }

  /**
   * Empty default handler. Subclasses override it to receive Event posts on the main thread.
   */
  public void onEventMainThread(Event event) {
  }

  @Override
  protected void onResume() {
    super.onResume();

    this.resumed = true;

    Event event = new Event(201);
    // The posting activity is sent in extras under "from_activity".
    event.extras.put("from_activity", this);
    EventBus.getDefault().post(event);

    JPushInterface.onResume(this);
    com.b.a.b_2.b(this);
  }

  @Override
  protected void onStop() {
    super.onStop();

    // 202 is posted only when CommonUtils reports the app out of the foreground after this stop.
    if (! CommonUtils.isAppInForeground(this)) {
      Event event = new Event(202);
      event.extras.put("from_activity", this);
      EventBus.getDefault().post(event);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    this.resumed = false;

    JPushInterface.onPause(this);
    com.b.a.b_2.a(this);
  }

  public final void putDialog(int what, ProcessingDialog dialog) {
    // A later put with the same key replaces the earlier dialog without dismissing it.
    this.dialogs.put(what, dialog);
  }

  public final void showRegisteredDialog(int what) {
    ProcessingDialog dialog = this.dialogs.get(Integer.valueOf(what));
    if (dialog != null && ! dialog.isShowing()) {
      dialog.show();
    }
  }

  public final void dismissRegisteredDialog(int what) {
    ProcessingDialog dialog = this.dialogs.get(Integer.valueOf(what));
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public final ProcessingDialog getProgressDialog() {
    // Key 20 is the slot read as the progress dialog. It is null until a dialog is put under 20.
    return this.dialogs.get(Integer.valueOf(20));
  }

  public final boolean isActive() {
    return this.resumed;
  }
}
