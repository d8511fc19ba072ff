/*
 * Notice row without a sender or status. It uses its own view type 1000, inflates chat_info_item
 * once per row, and sets the text and a background colour chosen by type on each call.
 */
package com.belrovex.ochat.modules.chat.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovex.ochat.R;

public final class InfoMessage implements MessageItem {

	/**
	 * Values for type. Any value other than GRAY, GREEN or YELLOW, including RED, gets the red
	 * background.
	 */
	public static final class InfoType {
		public static final int GRAY = 0x01;
		public static final int GREEN = 0x02;
		public static final int YELLOW = 0x03;
		public static final int RED = 0x04;
	}

	public Activity activity;

	public int type;
	public String text;

	public InfoMessage(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final int getItemViewType() {
		return 1000;
	}

	@Override
	public final View getView(View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// A reused row keeps its layout; only the colour and the text are set again.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_info_item, null);
		} else {
			view = convertView;
		}
		// A colour is set on every call, so a recycled row never keeps the previous notice's
		// colour.
		view.findViewById(R.id.tvContent).setBackgroundColor(
				type == InfoType.GRAY ? parent.getContext().getResources().getColor(R.color.lite_gray) :
				type == InfoType.GREEN ? parent.getContext().getResources().getColor(R.color.lite_green) :
				type == InfoType.YELLOW ? parent.getContext().getResources().getColor(R.color.lite_yellow) :
				parent.getContext().getResources().getColor(R.color.lite_red)
		);
		((TextView)view.findViewById(R.id.tvContent)).setText(text);

		return view;
	}
}
