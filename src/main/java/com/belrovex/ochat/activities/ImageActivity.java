/*
 * Decodes the local image file named by the "path" extra once, in onCreate on the main thread, and
 * hands the bitmap to PhotoView. The up button closes the screen.
 */
package com.belrovex.ochat.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.Logger;

import roboguice.inject.InjectView;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows the image file at extra "path" full size, with pinch zoom.
 */
public class ImageActivity extends BaseActivity {
	@InjectView(R.id.pvImage)
	PhotoView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_activity);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

		final String path = getIntent().getStringExtra("path");
		// The path is logged so a blank view can be traced to its file.
		Logger.logDebug("path: " + path);

		// decodeFile reads the whole file at full size and returns null when the file is missing
		// or cannot be decoded, which leaves the view without an image.
		photoView.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Only the up button is handled here. Other items go to the base class.
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
