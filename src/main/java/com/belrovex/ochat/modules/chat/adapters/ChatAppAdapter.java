/*
 * Fills one grid page of chat app buttons from a list of maps. Each map gives a title, a
 * background resource id and an id that the click listener reads. Every cell is freshly inflated,
 * and its icon is wired to a listener holding this adapter and that cell's map.
 */
package com.belrovex.ochat.modules.chat.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrovex.ochat.R;
import com.belrovex.ochat.modules.chat.activities.BaseChatActivity;

import java.util.List;
import java.util.Map;

public final class ChatAppAdapter extends BaseAdapter {
	List<Map<String, Object>> items;
	BaseChatActivity activity;

	public ChatAppAdapter(BaseChatActivity activity, List<Map<String, Object>> items) {
		super();
		this.activity = activity;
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

	@Override
	public int getItemViewType(int position) {
        return 0; 
    }     

	@Override
    public int getViewTypeCount() { 
        return 1;
    } 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused; the single view type
		// keeps this consistent.
		View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatapp_cell, null);
		
		Map<String, Object> app = (Map<String, Object>) getItem(position);
		TextView tvTitle = (TextView) cell.findViewById(R.id.tvTitle);
		tvTitle.setText(app.get("title").toString());
		
		ImageButton ibIcon = (ImageButton) cell.findViewById(R.id.ibIcon);
		// The bg entry is parsed through its string form, so it may be an Integer or a numeric
		// string; a non-numeric value throws NumberFormatException.
		ibIcon.setBackgroundResource(Integer.valueOf(app.get("bg").toString()));
		ibIcon.setOnClickListener(new ChatAppClickListener(this, app));
		
		return cell;
	}
}
