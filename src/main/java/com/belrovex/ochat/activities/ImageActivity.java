package com.belrovex.ochat.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import roboguice.inject.InjectView;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows the image file at extra "path" full size, upright, with pinch zoom.
 */
public class ImageActivity extends BaseActivity {
	/**
	 * Longest side a bitmap may have and still be drawn.
	 */
	static final int MAX_SIDE = 2048;

	@InjectView(R.id.pvImage)
	PhotoView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_activity);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

		final String path = getIntent().getStringExtra("path");
		Logger.logDebug("path: " + path);

		final Bitmap bitmap = (path == null) ? null : decodeBitmap(path);
		if (bitmap == null) {
			CommonUtils.showErrorToast(this, -103);
			return;
		}

		photoView.setImageBitmap(bitmap);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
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

	/**
	 * Halves the picture only while it is larger than MAX_SIDE, then turns it upright per its EXIF
	 * tag. Null when the file cannot be decoded.
	 */
	private static Bitmap decodeBitmap(final String path) {
		final BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);

		int sampleSize = 1;
		while (bounds.outWidth / sampleSize > MAX_SIDE
				|| bounds.outHeight / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		final int rotation = CommonUtils.readExifRotation(path);
		if (bitmap != null && rotation != 0) {
			bitmap = CommonUtils.rotateBitmap(rotation, bitmap);
		}

		return bitmap;
	}
}
