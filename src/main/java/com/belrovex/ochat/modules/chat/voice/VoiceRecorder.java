/*
 * Records microphone audio to AMR files in a given directory and reports each step as a ChatEvent
 * code on the default EventBus. start opens a new MediaRecorder writing to a file named after the
 * start time. stop or cancel must follow it, since both release that recorder through
 * stopRecording. stop rejects recordings shorter than one whole second. getAmplitude reads the
 * open recorder and returns 0 when there is none.
 */
package com.belrovex.ochat.modules.chat.voice;

import android.media.MediaRecorder;

import com.belrovex.ochat.modules.chat.message2.ChatEvent;
import com.belrovex.ochat.share.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public final class VoiceRecorder {
  private MediaRecorder recorder = null;
  private long startTime;
  private long stopTime;
  private String filePath;
  private String dir;
  private int state = RecordState.IDLE;

  public VoiceRecorder(String dir) {
    this.dir = dir;
    File dirFile = new File(this.dir);
    if (! dirFile.exists()) {
      // A failed mkdirs is only logged, and the constructor still completes.
      if (! dirFile.mkdirs()) {
        Logger.logError("mkdirs fail: " + this.dir);
      }
    }
  }

  public boolean start() {
    // The state and event 301 are set before prepare runs, so they have already taken effect even
    // when start then returns false.
    state = RecordState.RECORDING;
    EventBus.getDefault().post(new ChatEvent(301));

    startTime = System.currentTimeMillis();
    // For example, dir "/x" with startTime t gives "/x/t.amr".
    filePath = this.dir + "/" + startTime + ".amr";
    Logger.logDebug("voiceFilePath: " + filePath);
    recorder = new MediaRecorder();
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    recorder.setOutputFile(filePath);
    
    boolean ok = true;
    try {
      recorder.prepare();
      recorder.start();
    }
    catch (IllegalStateException e) {
      Logger.logError("e: " + e);
      ok = false;
    }
    catch (IOException e) {
      Logger.logError("e: " + e);
      ok = false;
    }
    
    return ok;
  }

  private boolean stopRecording() {
    state = RecordState.IDLE;
    stopTime = System.currentTimeMillis();

    try {
      // The finally block runs even when stop throws, so the recorder is always released and
      // nulled, and getAmplitude then returns 0. Event 302 is posted only when stop succeeds.
      recorder.stop();
    }
    catch (Throwable ignore) {
      Logger.logError("e: " + ignore);
      return false;
    }
    finally {
      recorder.release();
      recorder = null;
    }

    EventBus.getDefault().post(new ChatEvent(302));

    return true;
  }

  public void cancel() {
    // The result is ignored, so the file is deleted and 304 is posted even if stopping failed.
    stopRecording();

    EventBus.getDefault().post(new ChatEvent(304));

    File file = new File(filePath);
    if (file.exists()) {
      file.delete();
    }
  }

  public boolean stop() {
    if (! stopRecording()) {
      return false;
    }

    Logger.logDebug("start: " + startTime + ", stop: " + stopTime);
    // Integer division truncates. 999 ms gives 0 and posts 305, while 1500 ms gives 1 and posts
    // 303. The file is kept in both cases.
    int usedSeconds = (int)((stopTime - startTime) / 1000);
    if (usedSeconds <= 0) {
      // shorter than one second
      EventBus.getDefault().post(new ChatEvent(305));

      return false;
    }

    EventBus.getDefault().post(new ChatEvent(303));

    return true;
  }

  public boolean isRecording() {
    return state == RecordState.RECORDING;
  }

  public double getAmplitude() {
    if (recorder == null) {
      return 0;
    }
    else {
      // MediaRecorder.getMaxAmplitude returns the peak since the previous call, so each reading
      // covers only the time since the last one.
      return recorder.getMaxAmplitude() / 2700.0;
    }
  }

  public String getFilePath() {
    return filePath;
  }

  /**
   * Plain int constants, and state only ever holds one of these two.
   */
  public static final class RecordState {
    public static final int IDLE = 1;
    public static final int RECORDING = 2;
  }
}
