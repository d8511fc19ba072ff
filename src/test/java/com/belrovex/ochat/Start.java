/*
 * A JUnit test that also runs as a program: main runs it through JUnitCore and exits with 0 on
 * success, else 1. The loop keeps a stack of activity controllers whose top is the screen in
 * front.
 */
package com.belrovex.ochat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovex.ochat.activities.MainActivity;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here: builds the launcher activity, builds each activity the app
 * starts as Android would, idles the main looper while the app works and prints what the current screen shows.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.belrovex.ochat.Start [-Dseconds=30]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
		screens.push(Robolectric.buildActivity(MainActivity.class).setup());
		// Runs for the seconds system property, 30 by default; for example, -Dseconds=5 stops
		// after 5000 ms.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 30);
		String shown = "";
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// The screen beneath is paused and stopped but not destroyed, so it can come back
				// when the new one finishes.
				screens.peek().pause().stop();
				screens.push(Robolectric.buildActivity(type, next).setup());
			}
			// Pops each finished screen, but never the first one, and restarts and resumes the
			// screen under it. A finished launcher therefore stays on the stack and keeps being
			// printed.
			while (screens.size() > 1 && screens.peek().get().isFinishing()) {
				screens.pop().pause().stop().destroy();
				screens.peek().restart().resume();
			}
			Activity current = screens.peek().get();
			StringBuilder text = new StringBuilder(current.getClass().getSimpleName()).append(':');
			collect(current.getWindow().getDecorView(), text);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				text.append(" | dialog:");
				collect(dialog.getWindow().getDecorView(), text);
			}
			// Prints only when the collected text changed, so a screen that stays the same is
			// written once.
			if (!text.toString().equals(shown)) {
				shown = text.toString();
				System.out.println(shown);
			}
			// Gives other threads time to work between idles of the main looper.
			Thread.sleep(100);
		}
	}

	private static void collect(View view, StringBuilder text) {
		// A view that is not visible is skipped together with its children. A TextView with empty
		// text adds nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
