/*
 * Lets the user take a photo with the camera or pick one from the gallery, then returns its URI to
 * the caller under the imageUri extra with RESULT_OK. Request 1 is the camera, whose output URI is
 * created in MediaStore beforehand and kept in imageUri. Request 2 is the gallery, whose URI comes
 * back in the result data. A touch outside the buttons or the cancel button just finishes.
 */
package com.belrovex.ochat.activities;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrovex.ochat.R;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.Logger;

public class SelectPicPopupWindow
		extends
		BaseActivity
		implements
		View.OnClickListener {
	private Button takePhotoButton, pickPhotoButton, cancelButton;
	private LinearLayout popLayout;
	/**
	 * The launching intent itself, reused as the result so the caller's extras go back with the
	 * URI.
	 */
	private Intent resultIntent;
	/**
	 * Set just before the camera starts and read back in onActivityResult for request 1.
	 */
	Uri imageUri;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_alert_dialog);
		resultIntent = getIntent();
		takePhotoButton = (Button) findViewById(R.id.btnTakePhoto);
		pickPhotoButton = (Button) findViewById(R.id.btnPickPhoto);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(new SelectPicCloseHintListener(this));
		cancelButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
	}

	@Override
	// 实现onTouchEvent触屏函数但点击屏幕时销毁本Activity
	public boolean onTouchEvent(final MotionEvent event) {
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave this screen open. When a gallery result has no data
		// URI, uri stays null and null is returned under imageUri.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case 1:
				uri = imageUri;
				Logger.logVerbose("这是照相: " + uri);
				break;
			case 2:
				if (data.getData() != null) {
					uri = data.getData();
					Logger.logDebug("这是选图: " + uri);
				}
				break;
			}
			resultIntent.putExtra("imageUri", uri);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btnTakePhoto:
			try {
				// 选择相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				// The camera writes into this new MediaStore entry, so the URI for request 1 comes
				// from this field rather than from the result data.
				imageUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 1);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnPickPhoto:
			try {
				// 选择图库
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 2);

			} catch (ActivityNotFoundException ex) {

			}
			break;
		case R.id.btnCancel:
			finish();
			break;
		default:
			break;
		}
	}
}
