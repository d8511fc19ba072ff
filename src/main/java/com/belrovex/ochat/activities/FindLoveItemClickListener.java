/*
 * Opens UserProfileActivity for a tapped stranger, with the stranger's id under "uid". The adapter
 * is read at position minus one, so the row at position 1 maps to adapter item 0.
 */
package com.belrovex.ochat.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrovex.ochat.proto.OChatProto;

final class FindLoveItemClickListener implements AdapterView.OnItemClickListener {
	final FindLoveActivity activity;
	
	FindLoveItemClickListener(FindLoveActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		//start UserProfileActivity
		final OChatProto.UserForChat stranger = (OChatProto.UserForChat) this.activity.adapter.getItem(position - 1);
		Intent intent = new Intent(this.activity, UserProfileActivity.class);
		intent.putExtra("uid", stranger.getId());
		this.activity.startActivity(intent);
	}
}
