/*
 * Starts APK downloads through the system DownloadManager and records each returned id in
 * pendingIds. The constructor registers a DownloadCompleteReceiver for ACTION_DOWNLOAD_COMPLETE.
 * That receiver reads pendingIds and manager through package-private fields, so a tracked download
 * launches the installer when it completes.
 */
package com.belrovex.ochat.share;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.belrovex.ochat.R;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class DownloadHelper {
  Set<Long> pendingIds;
  DownloadManager manager;
  Context context;

  /**
   * Built in the field initializer, before the constructor body runs, so the receiver already
   * exists when it is registered.
   */
  private BroadcastReceiver receiver = new DownloadCompleteReceiver(this);

  public DownloadHelper(Context context) {
    this.pendingIds = new HashSet<Long>();
    this.context = context;
    this.manager = (DownloadManager)this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    this.context.registerReceiver(this.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
  }

  public final boolean startDownload(String url) {
    return enqueueDownload(url, DeviceInfo.getDownloadDir(), DeviceInfo.getAppName());
  }

  private boolean enqueueDownload(String url, String savedDir, String title) {
    try {
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

      // new Date(now).getTime() is just the current millis. For example, savedDir "dl" at millis
      // 1234 gives "dl-1234.apk".
      String filename = savedDir + "-" + new Date(System.currentTimeMillis()).getTime() + ".apk";
      request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
          DownloadManager.Request.NETWORK_WIFI);
      request.setTitle(title);
      request.setDescription(String.format(this.context.getString(R.string.downloading_package_tpl), title));
      // The file is saved in the public external directory named savedDir.
      request.setDestinationInExternalPublicDir(savedDir, filename);

      // The id is recorded only after enqueue succeeds. Any exception above, such as a non-HTTP
      // URL rejected by Request, returns false and tracks nothing.
      long id = this.manager.enqueue(request);
      this.pendingIds.add(Long.valueOf(id));
    }
    catch (Exception e) {
      Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
      return false;
    }

    return true;
  }
}
