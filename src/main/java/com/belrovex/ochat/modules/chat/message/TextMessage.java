/*
 * Chat row for text. It adds a text widget to the shared bubble layout and shows the message text
 * after EmojiManager turns it into a spannable. Sending posts the text as a form with type 100.
 * Received text needs no download, so fetch() only marks it ready.
 */
package com.belrovex.ochat.modules.chat.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovex.ochat.R;
import com.belrovex.ochat.emoji.EmojiManager;
import com.belrovex.ochat.modules.chat.holder.ChatItemHolder;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class TextMessage extends BaseMessage {

    public String text;

    public TextMessage(Activity activity, String messageId) {
        super(activity, messageId);
    }

    @Override
    public final int getMessageType() {
        // Your own text rows get view type 100 and incoming ones 101.
        return 100;
    }

    @Override
    protected final View createView(View convertView, ViewGroup parent) {
        View view = super.createView(convertView, parent);
        if (view == null) {
            return view;
        }
        ChatItemHolder holder = (ChatItemHolder) view.getTag();

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The widget is added only when a recycled row lacks it. Your own messages append it and
        // incoming ones insert it first. Here the bubble background goes on tvContent itself.
        if (view.findViewById(R.id.tvContent) == null) {
            View textView = inflater.inflate(R.layout.chatshare_text_widget, null);
            if (AppGlobals.userProfile.isSelf(sender)) {
                ((LinearLayout)view.findViewById(R.id.llContentStuff)).addView(textView);
                view.findViewById(R.id.tvContent).setBackgroundResource(R.drawable.chatto_bg);
            } else {
                ((LinearLayout)view.findViewById(R.id.llContentStuff)).addView(textView, 0);
                view.findViewById(R.id.tvContent).setBackgroundResource(R.drawable.chatfrom_bg);
            }
        }

        // This runs on every call, so the holder field is set for new rows and for reused ones.
        holder.tvContent = (TextView) view.findViewById(R.id.tvContent);

        return view;
    }

    @Override
    public final void bindContent() {
        super.bindContent();

        // This check comes after the base fill, so the sender and time still show even when the
        // text widget is missing.
        if (viewHolder == null || viewHolder.tvContent == null) {
            return;
        }

        viewHolder.tvContent.setText(EmojiManager.getInstance().toSpannable(activity, text));
    }

    @Override
    public final com.github.kevinsawicki.http.HttpRequest buildUploadRequest() {
        // The fields are the same as for the other types, plus the text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(AppGlobals.userProfile.uid));
        params.put("sign", AppGlobals.userProfile.getSign());
        params.put("group_id", groupId);
        params.put("type", "100");

        params.put("text", text);

        // form() sends the fields as a URL-encoded request body instead of multipart.
        return com.github.kevinsawicki.http.HttpRequest.post(DeviceInfo.serverBaseUrl + "/chat/msg/send").form(params);
    }

    @Override
    protected final void fetch() {
        // There is nothing to fetch for received text, so state goes from 0 straight to 30 and the
        // status button stays hidden.
        if (state == 0) {
            setState(30);
        }
    }
}
