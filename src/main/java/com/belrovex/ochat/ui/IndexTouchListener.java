/*
 * Turns touches on the A–Z strip into jumps in the friend list. Each event maps y to a label. If
 * the adapter has a start row for that label, the list scrolls there, shifted past any headers,
 * and the hint shows the letter. Press darkens the strip; release restores it and hides the hint.
 */
package com.belrovex.ochat.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class IndexTouchListener implements View.OnTouchListener {

	final int sectionHeight;
	final FriendsFragment fragment;

	IndexTouchListener(FriendsFragment fragment, int sectionHeight) {
		this.sectionHeight = sectionHeight;
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// E.g. sectionHeight 20 and y 65 give index 3, "C". A y of -5 truncates to 0 ("#"), and
		// the bounds check drops anything outside.
		int index = (int)(event.getY() / sectionHeight);
		if (index >= 0 && index < FriendsFragment.indexLabels.length) {
			String label = FriendsFragment.indexLabels[index];
			if (fragment.friendAdapter.getIndexPositions().containsKey(label)) {
				int position = fragment.friendAdapter.getIndexPositions().get(label);
				if (fragment.friendListView.getHeaderViewsCount() > 0) {
					fragment.friendListView.setSelectionFromTop(position + fragment.friendListView.getHeaderViewsCount(), 0);
				} else {
					fragment.friendListView.setSelectionFromTop(position, 0);
				}

				fragment.indexHint.setVisibility(View.VISIBLE);
				fragment.indexHint.setText(FriendsFragment.indexLabels[index]);
			}
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				fragment.indexLayout.setBackgroundColor(Color.parseColor("#606060"));
				break;

			case MotionEvent.ACTION_UP:
				fragment.indexLayout.setBackgroundColor(Color.parseColor("#d7d7d7"));
				fragment.indexHint.setVisibility(View.INVISIBLE);
				break;
		}
		return true;
	}
}
