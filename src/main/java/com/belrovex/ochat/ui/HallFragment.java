/*
 * Shows a grid of entry points on the hall screen, one for each feature enabled in the signed-in
 * user's control flags. loadApps builds a list of maps with id, title, icon and open keys, the
 * inner adapter draws each map as an icon cell, and HallItemClickListener reads the same "id" key
 * to choose which screen to open. The list is rebuilt when the view is created and again whenever
 * event code 5 arrives on the main thread.
 */
package com.belrovex.ochat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovex.ochat.R;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public final class HallFragment extends BaseFragment
{
	@InjectView(R.id.gvApps) GridView appGrid;

	/**
	 * The adapter holds this same list by reference, so loadApps changes it in place and then only
	 * needs notifyDataSetChanged. Assigning a new list object here would leave the adapter showing
	 * the old one.
	 */
	ArrayList<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
	AppAdapter adapter;
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
	    return inflater.inflate(R.layout.hall_frag, container, false);
	}
	
	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The adapter must exist before loadApps runs, because loadApps calls notifyDataSetChanged
		// on it even when it adds nothing.
		adapter = new AppAdapter(this.apps);
		appGrid.setAdapter(adapter);
		appGrid.setOnItemClickListener(new HallItemClickListener(this));
		loadApps();
	}
	
	private void loadApps()
	{
		// Clearing first means a logged-out user sees an empty grid, and repeated calls never
		// duplicate entries.
		apps.clear();
		if (AppGlobals.userProfile.isLoggedIn() == false)
		{
			adapter.notifyDataSetChanged();
			return;
		}
					
		// Each bit of controlFlags enables one cell independently. With flags 5 (binary 101), the
		// grid shows only the id 1 and id 3 cells, in that order.
		if ((AppGlobals.userProfile.controlFlags & 1) != 0)
		{
			Map<String, Object> item;
			item = new HashMap<String, Object>();
			// The ids 1, 2 and 3 are the values HallItemClickListener switches on, so they must
			// stay in step with it.
			item.put("id", 1);
			item.put("title", getString(R.string.rand_chat));
			item.put("icon", R.drawable.randchat);
			item.put("open", true);
			apps.add(item);
		}
		
		if ((AppGlobals.userProfile.controlFlags & 0x02) != 0)
		{
			Map<String, Object> item;
			item = new HashMap<String, Object>();
			item.put("id", 2);
			item.put("title", getString(R.string.room_chat));
			item.put("icon", R.drawable.roomchat);
			item.put("open", true);
			apps.add(item);
		}
		
		if ((AppGlobals.userProfile.controlFlags & 0x04) != 0)
		{
			Map<String, Object> item;
			item = new HashMap<String, Object>();
			item.put("id", 3);
			item.put("title", getString(R.string.find_love));
			item.put("icon", R.drawable.findlove);
			item.put("open", true);
			apps.add(item);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public final void onEventMainThread(final Event evt)
	{
		super.onEventMainThread(evt);
		// Only code 5 reloads the grid; the base class call above handles every code first.
		switch (evt.code)
		{
		case 5:
			loadApps();
			break;
		}
	}
	
	/**
	 * Read-only view over the fragment's list: positions serve as item ids, and all cells share
	 * one view type.
	 */
	final class AppAdapter extends BaseAdapter
	{
		ArrayList<Map<String, Object>> items;

        public AppAdapter(final ArrayList<Map<String, Object>> items)
        {
        	super();
            this.items = items;
        }

        @Override
        public final int getCount()
        {
            return items.size();
        }

        @Override
        public final Object getItem(final int position)
        {
            return items.get(position);
        }

        @Override
        public final long getItemId(final int position)
        {
            return position;
        }

        
        @Override
        public final int getItemViewType(final int position)
        {
            return 0;
        }

        @Override
        public final int getViewTypeCount()
        {
            return 1;
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent)
        {
        	final Context context = parent.getContext();
        	// A fresh cell is inflated on every call, so nothing carries over between positions.
        	final View view = LayoutInflater.from(context).inflate(R.layout.app_cell, null);
            // The cast holds because loadApps only inserts HashMap instances.
            final HashMap<String, Object> app = (HashMap<String, Object>)getItem(position);
   
            final ImageView icon = (ImageView)view.findViewById(R.id.ivIcon);
    		// The icon is stored as an Integer resource id, and it is turned into a string and
    		// parsed back before use.
    		icon.setImageResource(Integer.valueOf(app.get("icon").toString()));

    		final TextView title = (TextView)view.findViewById(R.id.tvTitle);
        	title.setText((String)app.get("title"));

            return view;
        }
	}
}
