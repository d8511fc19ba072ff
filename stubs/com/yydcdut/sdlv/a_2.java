// Stand-in for the slide-menu list library the app was built against; not the vendor's code.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu a SlideListView shows behind each row: the rows' height and background, and the
 * buttons (b_2) revealed at the row's right end when the row slides left.
 */
public class a_2 {

	final int itemHeight;
	final Drawable itemBackground;
	final List<b_2> items = new ArrayList<b_2>();

	public a_2(int itemHeight, Drawable itemBackground) {
		this.itemHeight = itemHeight;
		this.itemBackground = itemBackground;
	}

	/** Adds a button; buttons are numbered from 0 in the order they are added. */
	public void a(b_2 item) {
		items.add(item);
	}
}
