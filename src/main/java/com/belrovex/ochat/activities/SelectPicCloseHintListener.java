/*
 * Click listener that shows the select_photo_close_hint string as a short toast, using the
 * window's application context.
 */
package com.belrovex.ochat.activities;

import android.view.View;
import android.widget.Toast;

import com.belrovex.ochat.R;

final class SelectPicCloseHintListener implements View.OnClickListener {
	final SelectPicPopupWindow window;

	SelectPicCloseHintListener(SelectPicPopupWindow window) {
		this.window = window;
	}

	@Override
	public final void onClick(View view) {
		Toast.makeText(this.window.getApplicationContext(), window.getString(R.string.select_photo_close_hint),
				Toast.LENGTH_SHORT).show();
	}
}
