/*
 * Contract for chat list rows: an adapter view type and a view that may reuse convertView.
 */
package com.belrovex.ochat.modules.chat.message;

import android.view.View;
import android.view.ViewGroup;

public interface MessageItem {

	public int getItemViewType();

	public View getView(View convertView, ViewGroup parent);
}
