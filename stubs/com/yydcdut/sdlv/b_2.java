// Stand-in for the slide-menu list library the app was built against; not the vendor's code.
package com.yydcdut.sdlv;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a slide menu; made with the builder b_2.a_2.
 */
public class b_2 {

	/** Default button width in dp when the width does not follow the text. */
	static final int FIXED_WIDTH_DP = 90;

	final boolean wrapWidth;
	final int textColor;
	final float textSizeSp;
	final boolean bold;
	final Drawable background;
	final String text;

	b_2(a_2 builder) {
		wrapWidth = builder.wrapWidth;
		textColor = builder.textColor;
		textSizeSp = builder.textSizeSp;
		bold = builder.bold;
		background = builder.background;
		text = builder.text;
	}

	/** Builder of a menu button. */
	public static class a_2 {

		boolean wrapWidth;
		int textColor = Color.BLACK;
		float textSizeSp = 14;
		boolean bold;
		Drawable background;
		String text = "";

		/** The button is as wide as its text (plus padding) instead of a fixed width. */
		public a_2 a() {
			wrapWidth = true;
			return this;
		}

		/** Bold text. */
		public a_2 b() {
			bold = true;
			return this;
		}

		/** Larger text (16sp instead of 14sp). */
		public a_2 c() {
			textSizeSp = 16;
			return this;
		}

		/** White text. */
		public a_2 d() {
			textColor = Color.WHITE;
			return this;
		}

		/** The button's background. */
		public a_2 a(Drawable background) {
			this.background = background;
			return this;
		}

		/** The button's text. */
		public a_2 a(String text) {
			this.text = text;
			return this;
		}

		/** Builds the button. */
		public b_2 e() {
			return new b_2(this);
		}
	}
}
