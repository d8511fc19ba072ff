package com.belrovex.ochat.modules.chat.view;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovex.ochat.modules.chat.message.BaseMessage;

public final class ChatItemHolder {
  public ImageView avatarImage;
  public ImageView statusImage;
  public TextView nameText;
  public TextView timeText;
  public TextView contentText;
  public TextView durationText;
  public ImageButton playButton;

  BaseMessage item;

  public final void setItem(BaseMessage theItem) {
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
