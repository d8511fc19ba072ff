/*
 * Holds the views of one chat list row and keeps a two-way link between the row and the message it
 * is currently showing.
 */
package com.belrovex.ochat.modules.chat.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovex.ochat.modules.chat.message.BaseMessage;

public final class ChatItemHolder {
  public ImageView ivPortrait;
  public ImageView ivContent;
  public TextView tvNickname;
  public TextView tvCreateTime;
  public TextView tvContent;
  public TextView tvTimeLength;
  public ImageButton btnProcessing;

  BaseMessage item;

  /**
   * Rebinding the same message does nothing. Otherwise the previous message's viewHolder is
   * cleared first, so it no longer points at this reused holder. theItem must not be null.
   */
  public final void bind(BaseMessage theItem) {
    if (theItem != item) {
      if (item != null) {
        item.viewHolder = null;
        item = null;
      }

      theItem.viewHolder = this;
      item = theItem;
    }
  }
}
