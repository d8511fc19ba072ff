/*
 * Turns a received protocol message into a typed chat message object. The raw type code picks a
 * text, image or voice subclass and its own fields are copied; then sender, timestamp and group id
 * are set on the shared base. Unknown type codes yield null, so callers must check the result.
 */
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
		switch(raw.getType()) {
		case 100://TEXT
			TextMessage textMessage = new TextMessage(activity, raw.getId());
			textMessage.text = raw.getText();
			messageObject = textMessage;
			break;
		case 200://IMAGE
			ImageMessage imageMessage = new ImageMessage(activity, raw.getId());
			imageMessage.remoteUrl = raw.getFileUrl();
			imageMessage.orgUrl = raw.getOrgUrl();
			messageObject = imageMessage;
			break;
		case 300://VOICE
			VoiceMessage voiceMessage = new VoiceMessage(activity, raw.getId());
			voiceMessage.remoteUrl = raw.getFileUrl();
			voiceMessage.orgUrl = raw.getOrgUrl();
			messageObject = voiceMessage;
			break;
		default:
			break;
		}
		
		// Common fields are set only after a subclass was built; for example, type 400 falls to
		// default and returns null here.
		if (messageObject == null)
			return null;
		
		messageObject.sender = raw.getSender();
		messageObject.timestamp = raw.getCreateTime();	
		messageObject.groupId = raw.getGroupId();
		
		return messageObject;
	}

}
