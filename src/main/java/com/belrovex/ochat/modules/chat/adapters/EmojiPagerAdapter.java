/*
 * Pages the emoji set held by the EmojiManager singleton, one seven-column grid per stored page
 * list. Each grid gets a cell adapter and a click listener that knows its page index. The page
 * count is read from the singleton on every call, so its pages list must not change while the
 * pager is showing without the pager being notified.
 */
package com.belrovex.ochat.modules.chat.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belrovex.ochat.emoji.EmojiInfo;
import com.belrovex.ochat.emoji.EmojiManager;
import com.belrovex.ochat.modules.chat.activities.BaseChatActivity;

import java.util.List;

public final class EmojiPagerAdapter extends PagerAdapter {
	BaseChatActivity activity;

	public EmojiPagerAdapter(BaseChatActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {                
		container.removeView((View) object);
    }

	@Override
    public Object instantiateItem(ViewGroup container, int position) {                
		GridView page = new GridView(container.getContext());
		page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		page.setNumColumns(7);
		
		List<EmojiInfo> items = EmojiManager.getInstance().pages.get(position);
		page.setAdapter(new EmojiCellAdapter(items));
		page.setOnItemClickListener(new EmojiItemClickListener(this, position));
		
		// The grid itself is returned as the key, so isViewFromObject matches it by identity and
		// destroyItem removes that same view.
		container.addView(page, 0);
		return page;
    }
	
	@Override
	public int getCount() {
		return EmojiManager.getInstance().pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
