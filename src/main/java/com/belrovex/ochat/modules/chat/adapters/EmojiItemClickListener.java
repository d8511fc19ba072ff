/*
 * Forwards a tap in an emoji grid to the chat activity as a page index plus the position within
 * that page; the page index is fixed when the listener is built.
 */
package com.belrovex.ochat.modules.chat.adapters;

import android.view.View;
import android.widget.AdapterView;

final class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	EmojiPagerAdapter owner;
	int page;
	
	EmojiItemClickListener(EmojiPagerAdapter owner, int page) {
		super();
		this.owner = owner;
		this.page = page;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.owner.activity.onEmojiSelected(this.page, position);
		
	}
}
