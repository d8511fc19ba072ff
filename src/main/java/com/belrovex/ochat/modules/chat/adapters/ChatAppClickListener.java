/*
 * Handles a tap on a chat app icon by reading the id in the app's map. The id pic opens the
 * picture picker for a result with request code 1, emoji opens the emoji panel, and any other id
 * does nothing.
 */
package com.belrovex.ochat.modules.chat.adapters;

import android.content.Intent;
import android.view.View;

import com.belrovex.ochat.activities.SelectPicPopupWindow;
import com.belrovex.ochat.share.Logger;

import java.util.Map;

final class ChatAppClickListener implements View.OnClickListener {
	ChatAppAdapter owner;
	Map app;
	
	ChatAppClickListener(ChatAppAdapter owner, Map app) {
		super();
		this.owner = owner;
		this.app = app;
	}
	
	@Override
	public void onClick(View v) {
		Logger.logDebug("click");
		if (this.app.get("id").toString().equals("pic")) {
			this.owner.activity.startActivityForResult(new Intent(this.owner.activity, SelectPicPopupWindow.class), 1);
		} else if (this.app.get("id").toString().equals("emoji")) {
			this.owner.activity.showEmojiPanel();
		}
		
	}
}
