/*
 * Splits the chat app list into pages of eight, each shown as a four-column grid. Every page gets
 * its own ChatAppAdapter over a sublist view of the shared list. The view pager creates and
 * removes pages, and each page view also serves as its key object.
 */
package com.belrovex.ochat.modules.chat.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belrovex.ochat.modules.chat.activities.BaseChatActivity;

import java.util.List;
import java.util.Map;

public final class ChatAppPagerAdapter extends PagerAdapter {
	BaseChatActivity activity;
	List<Map<String, Object>> items;

	public ChatAppPagerAdapter(BaseChatActivity activity, List<Map<String, Object>> items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {                
		container.removeView((View) object);
    }

	@Override
    public Object instantiateItem(ViewGroup container, int position) {                
		GridView page = new GridView(container.getContext());
		page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		page.setNumColumns(4);
		
		int appsPerPage = 8;
		int beginIndex = appsPerPage * position;
		// The end is clamped to the list size; for example, with 10 apps page 1 covers indices 8
		// to 10, giving two entries.
		int endIndex = appsPerPage * (position+1);
		endIndex = endIndex > items.size() ? items.size() : endIndex;

		List<Map<String, Object>> items = this.items.subList(beginIndex, endIndex);
		page.setAdapter(new ChatAppAdapter(this.activity, items));
		
		container.addView(page, 0);
		return page;
    }
	
	@Override
	public int getCount() {
		int totalCount = this.items.size();
		int appsPerPage = 8;
		// This is ceiling division: 10 apps give 10 / 8 = 1, and since 1 * 8 != 10 the count
		// becomes 2. An empty list gives zero pages.
		int pages = totalCount / appsPerPage;
		if (pages * appsPerPage != totalCount)
			pages++;
		return pages;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
