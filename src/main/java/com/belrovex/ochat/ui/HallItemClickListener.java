/*
 * Opens the screen that matches a tapped hall cell, keyed by the "id" that HallFragment stored in
 * each item map. Id 1 starts a random-match chat, id 2 the room list and id 3 the find-love
 * screen, and each one receives the cell title.
 */
package com.belrovex.ochat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrovex.ochat.activities.ChatActivity;
import com.belrovex.ochat.activities.FindLoveActivity;
import com.belrovex.ochat.activities.RoomListActivity;

import java.util.HashMap;

final class HallItemClickListener implements AdapterView.OnItemClickListener
{
	final HallFragment owner;
	
	HallItemClickListener(final HallFragment owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		final HashMap<String, Object> app = (HashMap<String, Object>)parent.getItemAtPosition(position);
		Intent intent = null;
		// Unboxing assumes every item has an Integer "id". An id outside 1 to 3 leaves intent
		// null, so the tap does nothing.
		switch ((Integer)app.get("id"))
		{
		case 1:
			intent = new Intent(this.owner.getActivity(), ChatActivity.class);
			// The random chat gets the title as its group name plus the random-match group type;
			// the other two screens get it under "title".
			intent.putExtra("group_name", (String)app.get("title"));
			intent.putExtra("group_type", ChatActivity.GROUP_TYPE_RAND_MATCH);
			break;			
		case 2:
			intent = new Intent(this.owner.getActivity(), RoomListActivity.class);
			intent.putExtra("title", (String)app.get("title"));
			break;
		case 3:
			intent = new Intent(this.owner.getActivity(), FindLoveActivity.class);
			intent.putExtra("title", (String)app.get("title"));
			break;
		}
		
		if (intent != null)
			this.owner.startActivity(intent);
	}
}
