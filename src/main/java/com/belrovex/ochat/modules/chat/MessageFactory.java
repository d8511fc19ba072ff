package com.belrovex.ochat.modules.chat;

import android.app.Activity;

import com.belrovex.ochat.modules.chat.message.BaseMessage;
import com.belrovex.ochat.modules.chat.message.ImageMessage;
import com.belrovex.ochat.modules.chat.message.TextMessage;
import com.belrovex.ochat.modules.chat.message.VoiceMessage;
import com.belrovex.ochat.proto.OChatProto;

public final class MessageFactory {

	public static BaseMessage create(Activity activity, OChatProto.MsgForRecv raw) {
		BaseMessage messageObject = null;
		// Only types 100, 200 and 300 map to messages. Any other type returns null, so callers
		// must check for null.
		switch(raw.getType()) {
		case 100://TEXT
			TextMessage t = new TextMessage(activity, raw.getId());
			t.text = raw.getText();
			messageObject = t;
			break;
		case 200://IMAGE
			ImageMessage i = new ImageMessage(activity, raw.getId());
			i.remoteUrl = raw.getFileUrl();
			// The org URL field fills the thumbnail path for images but messageId2 for voice
			// messages.
			i.thumbPath = raw.getOrgUrl();
			messageObject = i;
			break;
		case 300://VOICE
			VoiceMessage v = new VoiceMessage(activity, raw.getId());
			v.remoteUrl = raw.getFileUrl();
			v.messageId2 = raw.getOrgUrl();
			messageObject = v;
			break;
		default:
			break;
		}
		
		if (messageObject == null)
			return null;
		
		// Shared fields are set only after the switch, once a concrete message exists.
		messageObject.sender = raw.getSender();
		messageObject.timestamp = raw.getCreateTime();	
		messageObject.groupId = raw.getGroupId();
		
		return messageObject;
	}

}
