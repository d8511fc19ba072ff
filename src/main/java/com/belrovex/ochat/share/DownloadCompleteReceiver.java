/*
 * Reacts to DownloadManager completion broadcasts for downloads that DownloadHelper enqueued. It
 * looks up the finished file's local URI, opens the package installer on it, then drops the id
 * from pendingIds.
 */
package com.belrovex.ochat.share;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

final class DownloadCompleteReceiver extends BroadcastReceiver {
  final DownloadHelper helper;

  DownloadCompleteReceiver(DownloadHelper helper) {
    this.helper = helper;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // Broadcasts whose id is not in pendingIds are ignored, including those for other downloads
    // and those using the default 0.
    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
    Logger.logDebug("download success:" + downloadId);
    if (this.helper.pendingIds.contains(Long.valueOf(downloadId))) {
      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(downloadId);
      Cursor cursor = this.helper.manager.query(query);
      // An empty cursor skips the installer but still reaches the close and remove below.
      if (cursor.moveToFirst()) {
        String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        Logger.logDebug("download file uri:" + fileUri);
        Intent promptInstall = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        promptInstall.setAction(Intent.ACTION_VIEW);
        promptInstall.setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive");
        context.startActivity(promptInstall);
      }
      
      cursor.close();
      // The id is removed even when no row was found, so each id is handled at most once.
      this.helper.pendingIds.remove(Long.valueOf(downloadId));
    }
  }
}
