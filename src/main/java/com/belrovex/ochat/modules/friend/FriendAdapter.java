/*
 * List adapter for the friend list. Each row shows a portrait, nickname and gender icon, plus a
 * letter header where the index letter changes. It also keeps a map from each index letter to the
 * first row carrying it. That map is built in the constructor and rebuilt in notifyDataSetChanged,
 * so it follows the current items.
 */
package com.belrovex.ochat.modules.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrovex.ochat.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FriendAdapter extends BaseAdapter {
	private Context context;
	List<FriendInfo> items;
	String[] letters;

	public FriendAdapter(Context context, List<FriendInfo> friends, String[] letters) {
		super();
		this.context = context;
		this.items = friends;
		this.letters = letters;

		buildIndex();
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
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			if (null == view) {
				// Inflates a row only when no recycled view is supplied, and otherwise rebinds the
				// reused one.
				view = LayoutInflater.from(context).inflate(R.layout.friend_row, null);
			}
			FriendInfo friend = items.get(position);
			ImageLoader.getInstance().displayImage(friend.getPortrait(), (ImageView)view.findViewById(R.id.ivPortrait));
			((TextView) view.findViewById(R.id.tvNickname)).setText(friend.getNick());
			int resId = R.drawable.male;
			// Gender 2 shows the female icon, and any other value shows the male icon.
			if (friend.getGender() == 2) {
				resId = R.drawable.female;
			}
			((ImageView) view.findViewById(R.id.ivGender)).setImageResource(resId);
			
			String currentLetter = friend.getIndexLetter();
			// The first row is compared against " ", so it gets a header unless its letter is " ".
			String previousLetter = " ";
			if (position - 1 >= 0) {
				previousLetter = items.get(position - 1).getIndexLetter();
			} 
			TextView tvIndexHeader = ((TextView) view.findViewById(R.id.tvIndexHeader));
			// A header appears each time the letter differs from the row above. Items must be
			// sorted by letter, or the same letter gets several headers.
			if (!previousLetter.equals(currentLetter)) {
				tvIndexHeader.setVisibility(View.VISIBLE);
				tvIndexHeader.setText(currentLetter);
			} else {
				tvIndexHeader.setVisibility(View.GONE);
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	// 定义一个索引Map集合，通过该集合可以返回每个索引第一次出现的位置索引
	Map<String, Integer> indexPositions;

	public Map<String, Integer> getIndexPositions() {
		return indexPositions;
	}

	/**
	 * For each letter in letters, records the first item whose index letter equals that letter in
	 * lower case, keyed by the letter as given. For example, "A" with the first "a" at row 3 gives
	 * "A"→3. Letters with no friends get no entry.
	 */
	private void buildIndex() {
		// 创建索引Map集合
		indexPositions = new HashMap<String, Integer>();
		// 遍历每个分组索引
		for (int i = 0; i < letters.length; i++) {
			// 遍历所有好友分组对象
			for (int j = 0; j < items.size(); j++) {
				// 如果好友分组对象在好友分组数据集合中第一次出现即为该分组数据首次出现的位置
				if (items.get(j).getIndexLetter().equals(letters[i].toLowerCase()) && !indexPositions.containsKey(letters[i])) {
					indexPositions.put(letters[i], j);
					// 结束循环
					break;
				}
			}
		}
	}
	@Override
	public void notifyDataSetChanged() {
		// The map is rebuilt before listeners are notified, so they read an up-to-date index.
		buildIndex();
		super.notifyDataSetChanged();
	}
}
