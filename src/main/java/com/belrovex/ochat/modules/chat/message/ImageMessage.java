/*
 * Chat row for images. It adds an image widget to the shared bubble layout. The picture is decoded
 * from localPath once the message is local or downloaded; otherwise a placeholder matches the
 * download state. Uploads post the file as multipart with type 200. Received images are loaded
 * through the shared image loader, which reports back through ImageDownloadCallback.
 */
package com.belrovex.ochat.modules.chat.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrovex.ochat.R;
import com.belrovex.ochat.modules.chat.holder.ChatItemHolder;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ImageMessage extends BaseMessage {

	public String localPath;
	public String remoteUrl;
	public String orgUrl;

	public ImageMessage(Activity activity, String messageId) {
		super(activity, messageId);
	}

	@Override
	public final int getMessageType() {
		// Your own image rows get view type 200 and incoming ones 201, through getItemViewType.
		return 200;
	}

	@Override
	protected final View createView(View convertView, ViewGroup parent) {
		View view = super.createView(convertView, parent);
		if (view == null) {
			return view;
		}
		ChatItemHolder holder = (ChatItemHolder) view.getTag();

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// A recycled row already has the widget, so it is added only once. Your own messages
		// append it, while incoming messages insert it at index 0, ahead of the other content.
		if (view.findViewById(R.id.ivContent) == null) {
			View widget = inflater.inflate(R.layout.chatshare_image_widget, null);
			if (AppGlobals.userProfile.isSelf(sender)) {
				((LinearLayout)view.findViewById(R.id.llContentStuff)).addView(widget);
				view.findViewById(R.id.llContentWrapper).setBackgroundResource(R.drawable.chatto_bg);
			} else {
				((LinearLayout)view.findViewById(R.id.llContentStuff)).addView(widget, 0);
				view.findViewById(R.id.llContentWrapper).setBackgroundResource(R.drawable.chatfrom_bg);
			}
		}

		// This runs on every call, so the holder field is set for new rows and for reused ones.
		holder.ivContent = (ImageView) view.findViewById(R.id.ivContent);

		return view;
	}

	@Override
	public final void bindContent() {
		super.bindContent();

		// The base fill has already shown the sender and time, even when the image widget is
		// missing.
		if (viewHolder == null || viewHolder.ivContent == null) {
			return;
		}

		viewHolder.ivContent.setOnClickListener(new ImageClickListener(this));
		// Local and downloaded images show the file itself, decoded with decodeSampledBitmap and
		// rotated by the angle readExifRotation returns for that path.
		if (isLocal() || state == 30) {
			Bitmap bitmap = CommonUtils.rotateBitmap(CommonUtils.readExifRotation(localPath),
					CommonUtils.decodeSampledBitmap(new File(localPath)));
			viewHolder.ivContent.setImageBitmap(bitmap);
		} else {
			// Waiting or downloading shows the download icon, and state 20 shows the failure icon.
			if (state == 0 || state == 10) {
				viewHolder.ivContent.setImageResource(R.drawable.download_image_icon);
			} else if (state == 20) {
				viewHolder.ivContent.setImageResource(R.drawable.image_download_fail_icon);
			}
		}
	}

	@Override
	public final com.github.kevinsawicki.http.HttpRequest buildUploadRequest() {
		// These fields go to the send endpoint together with the file.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(AppGlobals.userProfile.uid));
		params.put("sign", AppGlobals.userProfile.getSign());
		params.put("group_id", groupId);
		params.put("type", "200");

		// With the encode flag set, post() appends the fields to the URL as a query string, and
		// the file travels in the multipart body under part "file".
		com.github.kevinsawicki.http.HttpRequest uploader = com.github.kevinsawicki.http.HttpRequest.post(DeviceInfo.serverBaseUrl + "/chat/msg/send", params, true);
		uploader.part("file", localPath, new File(localPath));

		return uploader;
	}

	@Override
	protected final void fetch() {
		// The state moves to 10 before the load, so the spinner shows and a later call does not
		// start a second download.
		if (state == 0) {
			setState(10);

			AppGlobals.imageFileLoader.load(remoteUrl, new ImageDownloadCallback(this));
		}

	}
}
