/*
 * Feeds a list of chat message items to a list view and lets each item supply its own row type and
 * row view. The list is held by reference, so changes to it show on the next refresh.
 */
package com.belrovex.ochat.modules.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrovex.ochat.modules.chat.message.MessageItem;

import java.util.List;

public final class MessageListAdapter extends BaseAdapter {
	Context context;
	List<MessageItem> items;

	public MessageListAdapter(Context context, List<MessageItem> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
        return items.get(position).getItemViewType(); 
    }     

    /**
     * The list view expects every type returned by getItemViewType to lie from 0 to this count
     * minus one, so item types must stay below 10000.
     */
    public int getViewTypeCount() { 
        return 10000; 
    } 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return items.get(position).getView(convertView, parent);
	}
}
