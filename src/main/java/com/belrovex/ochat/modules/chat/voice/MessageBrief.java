/*
 * Builds a one-line preview of a received message: the sender's nickname, a colon, then either the
 * text or a localized label for an image or audio message.
 */
package com.belrovex.ochat.modules.chat.voice;

import android.content.Context;

import com.belrovex.ochat.R;
import com.belrovex.ochat.proto.OChatProto;

public final class MessageBrief {
  public static String buildBriefText(Context context, OChatProto.MsgForRecv msg) {
    String brief;
    brief = msg.getSender().getNick() + ": ";
    // 100: text, 200: image, 300: audio
    if (msg.getType() == 100) {
      brief += msg.getText();
    }
    else if (msg.getType() == 200) {
      brief += context.getString(R.string.group_brief_msg_image);
    }
    else if (msg.getType() == 300) {
      brief += context.getString(R.string.group_brief_msg_audio);
    }
    
    // For any other type code the result is just the nickname followed by ": ".
    return brief;
  }
}
