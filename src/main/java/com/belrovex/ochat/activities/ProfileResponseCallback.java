/*
 * Fills the profile screen from the server's reply to the profile request (command 5) sent in
 * UserProfileActivity.onCreate. After dismissing dialog 0, it parses the body and sets the uid,
 * nickname, gender icon and portrait. It then chooses which friend buttons to show, stores the
 * photos and redraws the photo strip. Failures use the shared toast codes: the server's errorCode,
 * -102 when parsing or filling throws, -100 on a network error and -101 on a timeout.
 */
package com.belrovex.ochat.activities;

import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrovex.ochat.R;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import java.util.ArrayList;
import java.util.Collections;

import cn.net.client.NetworkClient;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class ProfileResponseCallback extends NetworkClient.NetCallback {

	final UserProfileActivity activity;

	ProfileResponseCallback(UserProfileActivity act) {
		
		activity = act;
	}

	@Override
	public final void onResponse(IncomingResponse response) {

		activity.dismissRegisteredDialog(0);
		
		OutgoingRequest req = (OutgoingRequest)response;
		
		if(req.errorCode != 0) {
			
			CommonUtils.showErrorToast(activity, req.errorCode);
		
		} else {
		
			// A successful reply with a null or empty body returns silently and leaves the
			// layout's default views in place.
			if(req.body == null || req.body.length == 0) {
				
				// eat this error
				return;
			}
			
			try {
				
				OChatProto.Rsp_GetOtherProfile result = OChatProto.Rsp_GetOtherProfile.parseFrom(req.body);
				
				activity.uidText.setText(String.valueOf(activity.uid));
				activity.nickname.setText(result.getNick());
				
				// gender 2 is female
				if(result.getGender() == 2) {
					
					activity.genderIcon.setImageResource(R.drawable.female);
		    		
				} else {
					
					activity.genderIcon.setImageResource(R.drawable.male);
				}
	    		
				// The placeholder follows the same gender test as the icon while the portrait
				// loads, and the image is cached in memory and on disc.
				ImageLoader.getInstance().displayImage(result.getPortrait(), activity.portrait, 
						new DisplayImageOptions.Builder()
							.showImageOnLoading(result.getGender() == 2 ? R.drawable.girl : R.drawable.boy)
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.build());
				
				// On one's own profile all three action buttons are hidden. Otherwise a friend
				// gets message and delete, and a non-friend gets only add.
				if(AppGlobals.userProfile.uid == activity.uid) {
					
					activity.addFriendButton.setVisibility(View.GONE);
					activity.sendMsgButton.setVisibility(View.GONE);
					activity.delFriendButton.setVisibility(View.GONE);
					
				} else {
					
					if(result.getIsFriend()) {
						
						activity.addFriendButton.setVisibility(View.GONE);
						activity.sendMsgButton.setVisibility(View.VISIBLE);
						activity.delFriendButton.setVisibility(View.VISIBLE);
						
					} else {
						
						activity.addFriendButton.setVisibility(View.VISIBLE);
						activity.delFriendButton.setVisibility(View.GONE);
						activity.sendMsgButton.setVisibility(View.GONE);
					}
				}
				
			    // The server list is copied into a mutable list and then reversed. For example,
			    // [a, b, c] becomes [c, b, a], so the strip and the photo screens start with c.
			    activity.photos = new ArrayList<OChatProto.UserPhoto>(result.getPhotoListList());
			    Collections.reverse(activity.photos);
				
				activity.refreshPhotos();
				
			} catch (Exception e) {
				
				Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
				CommonUtils.showErrorToast(activity, -102);
			}
		}
	}

	@Override
	public final void onError(int errCode) {

		CommonUtils.showErrorToast(activity, -100);
		activity.dismissRegisteredDialog(0);
	}

	@Override
	public final void onTimeout() {

		CommonUtils.showErrorToast(activity, -101);
    	activity.dismissRegisteredDialog(0);
	}
}
