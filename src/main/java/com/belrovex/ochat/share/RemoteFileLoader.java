/*
 * Caches remote files under an app-specific external directory, naming each one by the MD5 hex of
 * its URL plus the extension of the URL's last segment. On a cache hit the callback runs at once
 * on the caller's thread. On a miss an AsyncTask downloads into a uniquely named temp file and
 * renames it into the cache only after a 200 response, so a partial download never appears under
 * the cache name. After a download the callback runs on the main thread.
 */
package com.belrovex.ochat.share;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.UUID;

import com.github.kevinsawicki.http.HttpRequest;

public final class RemoteFileLoader {
  private Context context;
  private String cacheDir;
  
  public RemoteFileLoader(Context context, String subDir) {
    this.context = context;
    // The cache directory is only computed here. It is created when the first download finishes.
    cacheDir = this.context.getExternalFilesDir(null).getAbsolutePath() + "/" + subDir;
  }
  
  public final void load(String url, DownloadCallback callback) {
    String name = url.substring(url.lastIndexOf("/") + 1);
    String ext = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
    String fileName = CommonUtils.md5Hex(url) + ext;
    String filePath = cacheDir + "/" + fileName;
    // Existence alone counts as a hit. Files only arrive under this name through the rename after
    // a successful download.
    if (new File(filePath).exists()) {
      callback.onSuccess(filePath);
    }
    else {
      // Each miss starts its own task, so two loads of the same URL before the first finishes
      // download it twice into different temp files.
      new DownloadTask(this.context, url, cacheDir, fileName, callback).execute();
    }
  }
  
  private final class DownloadTask extends AsyncTask<Object, Object, Object> {
    String url;
    String dir;
    String fileName;
    String tmpPath;
    Context context;
    DownloadCallback callback;
    
    public DownloadTask(Context context, String url, String dir, String fileName, DownloadCallback callback) {
      this.context = context;
      this.url = url;
      this.dir = dir;
      this.fileName = fileName;
      this.callback = callback;
    }
    
    @Override
    protected final void onPreExecute() {
      // Runs on the main thread before doInBackground. The random UUID prefix keeps concurrent
      // tasks for the same file from sharing a temp path.
      String tmpDir = this.context.getExternalFilesDir(null).getAbsolutePath() + "/tmp";
      File tmpDirFile = new File(tmpDir);
      if (! tmpDirFile.exists()) {
        tmpDirFile.mkdirs();
      }
      
      String uuid = UUID.randomUUID().toString();
      String tmpFilename = uuid + "-" + fileName;
      tmpPath = tmpDir + "/" + tmpFilename;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
      return download();
    }
    
    @Override
    protected final void onPostExecute(Object resultObj) {
      Integer result = (Integer)resultObj;
      // Any non-zero code from download (-1 or -2) deletes the temp file before reporting failure.
      if (result.intValue() != 0) {
        new File(tmpPath).delete();
        callback.onFailure();
        return;
      }
      
      File dirFile = new File(dir);
      if (! dirFile.exists()) {
        dirFile.mkdirs();
      }
      
      String filePath = dir + "/" + fileName;
      try {
        // renameTo only works within one filesystem. Both the tmp and cache directories sit under
        // the same external files dir.
        boolean moved = new File(tmpPath).renameTo(new File(filePath));
        if (moved) {
          callback.onSuccess(filePath);
        }
        else {
          Logger.logError("rename fail. url: " + url + ", fileName: " + fileName + ", tmpFilePath: " + tmpPath);
          callback.onFailure();
        }
      }
      catch (Exception e) {
        Logger.logError("e: " + e + ", tmpFilePath: " + tmpPath);
        callback.onFailure();
      }
    }
    
    @Override
    protected final void onCancelled() {
      Logger.logError("cancelled: " + url);
      callback.onFailure();
    }
    
    @Override
    protected final void onProgressUpdate(Object[] progress) {
    }
    
    // 0: ok, -1: http error, -2: exception
    private Integer download() {
      try {
        File tmpFile = new File(tmpPath);
        // receive writes the response body into tmpFile whatever the status. ok() then checks for
        // code 200.
        HttpRequest request = HttpRequest.get(url).receive(tmpFile);
        if (! request.ok()) {
          Logger.logError("http fail. code: " + request.code() + ", url: " + url);
          return -1;
        }
        else {
          return 0;
        }
      }
      catch (Exception e) {
        Logger.logError("e: " + e + ", url: " + url);
        return -2;
      }
    }
  }
  
  /**
   * A class with empty default methods, so callers override only the callbacks they need.
   */
  public static class DownloadCallback {
    public void onSuccess(String filePath) {
    }
    
    public void onFailure() {
    }
  }
}
