// Stand-in for the analytics SDK the app was built against; not the vendor's code.
package com.b.a;

import android.content.Context;

/**
 * Analytics entry points; this stand-in reports nothing.
 */
public final class b_2 {

	private b_2() {
	}

	/** Names the signed-in user (the app passes its user id). */
	public static void a(String userId) {
	}

	/** A screen went to the background (called from onPause). */
	public static void a(Context context) {
	}

	/** A screen came to the foreground (called from onResume). */
	public static void b(Context context) {
	}
}
