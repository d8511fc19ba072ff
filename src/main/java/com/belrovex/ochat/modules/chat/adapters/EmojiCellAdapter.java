/*
 * Supplies the emoji cells for one grid page, with positions indexing the given list directly.
 * Each call inflates a fresh cell and sets its image background from the emoji's resource id.
 */
package com.belrovex.ochat.modules.chat.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrovex.ochat.R;
import com.belrovex.ochat.emoji.EmojiInfo;

import java.util.List;

public final class EmojiCellAdapter extends BaseAdapter {
	List<EmojiInfo> emojis;

	public EmojiCellAdapter(List<EmojiInfo> emojis) {
		super();
		this.emojis = emojis;
	}
	
	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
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
		// Cells are inflated anew on each call rather than reusing convertView.
		View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatemoji_cell, null);
		
		EmojiInfo emoji = (EmojiInfo) getItem(position);
		ImageView ivIcon = (ImageView) cell.findViewById(R.id.ivIcon);
		ivIcon.setBackgroundResource(emoji.getResId());
		
		return cell;
	}
}
