/*
 * Profile screen for the uid passed in the intent. onCreate attaches four click listeners, shows
 * processing dialog 0 and sends the profile request (command 5). ProfileResponseCallback uses the
 * reply to fill these views and the photos list. The add, delete and message buttons lead to
 * commands 701, 703 and 102 through the request methods here, and each method shows dialog 0 for
 * its callback to dismiss. Photo add and remove events keep the local photos list and its
 * thumbnail strip in step with the photo screens.
 */
package com.belrovex.ochat.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.Logger;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

public class UserProfileActivity extends BaseActivity {

	@InjectView(R.id.ivPortrait) ImageView portrait;
	@InjectView(R.id.tvNickname) TextView nickname;
	@InjectView(R.id.tvUid) TextView uidText;
	@InjectView(R.id.ivGender) ImageView genderIcon;
	@InjectView(R.id.llPhotos) LinearLayout photosLayout;
	@InjectView(R.id.tvNoPhotos) TextView noPhotosText;
	@InjectView(R.id.btnAddFriend) Button addFriendButton;
	@InjectView(R.id.btnSendMsg) Button sendMsgButton;
	@InjectView(R.id.btnDelFriend) Button delFriendButton;
	@InjectView(R.id.llPhotosWrapper) LinearLayout photosWrapper;
	
	/**
	 * Defaults to 0 when the intent carries no uid. The callbacks and listeners read it through
	 * the activity.
	 */
	public int uid;
	
	/**
	 * Starts empty so refreshPhotos and the photo list listener work before the profile reply
	 * arrives; ProfileResponseCallback then replaces it.
	 */
	List<OChatProto.UserPhoto> photos = new ArrayList<OChatProto.UserPhoto>();
	
	/**
	 * Asks the server for the two-person group with this uid (command 102); CoupleGroupCallback
	 * opens the chat on success.
	 */
	void requestCoupleGroup() {
		
		showRegisteredDialog(0);
		
		OutgoingRequest req = new OutgoingRequest();
		
		OChatProto.Req_GetOrCreateCoupleGroup.Builder paramBuilder = OChatProto.Req_GetOrCreateCoupleGroup.newBuilder();
		paramBuilder.setToUid(uid);
		
		req.command = 102;
		req.body = paramBuilder.build().toByteArray();
		NetworkClient.getInstance().send(req, new CoupleGroupCallback(this), this);
	}
	
	// apply == true sends a friend request, false deletes the friend
	void requestFriendAction(boolean apply) {
		
		showRegisteredDialog(0);
		
		OutgoingRequest req = new OutgoingRequest();
		
		if(apply) {
			
			OChatProto.Req_ApplyFriend.Builder paramBuilder = OChatProto.Req_ApplyFriend.newBuilder();
			paramBuilder.setToUid(uid);
			
			req.command = 701;
			req.body = paramBuilder.build().toByteArray();
			
		} else {
			
			OChatProto.Req_DeleteFriend.Builder paramBuilder = OChatProto.Req_DeleteFriend.newBuilder();
			paramBuilder.setToUid(uid);
			
			req.command = 703;
			req.body = paramBuilder.build().toByteArray();
		}
		
		// The callback is told which action was sent, so it updates the buttons and posts event
		// 931 only after a deletion.
		NetworkClient.getInstance().send(req, new FriendActionCallback(this, apply), this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_activity);
		
		uid = getIntent().getIntExtra("uid", 0);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(getString(R.string.user_profile_title));
		
		putDialog(0, ProcessingDialog.createWithMessage(this, getString(R.string.doing_txt)));
		
		addFriendButton.setOnClickListener(new UserProfileAddFriendClickListener(this));
		delFriendButton.setOnClickListener(new UserProfileDeleteClickListener(this));
		sendMsgButton.setOnClickListener(new CoupleGroupClickListener(this));
		photosWrapper.setOnClickListener(new OpenPhotoListListener(this));
		
		// Dialog 0 stays up until ProfileResponseCallback dismisses it on a reply, an error or a
		// timeout.
		showRegisteredDialog(0);
		
		OChatProto.Req_GetOtherProfile.Builder paramBuilder = OChatProto.Req_GetOtherProfile.newBuilder();
		paramBuilder.setUid(uid);
		
		OutgoingRequest req = new OutgoingRequest();
		req.command = 5;
		req.body = paramBuilder.build().toByteArray();
		NetworkClient.getInstance().send(req, new ProfileResponseCallback(this), this);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {

		Logger.logDebug("itemId:" + item.getItemId());
		
		switch(item.getItemId()) {
			
	        case android.R.id.home: {
	            
	            finish();
	            
	            break;
	        }
		}
		
		// Home finishes the activity and still passes the item to the base class, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
	
	final void refreshPhotos() {
		
		if(photos.size() > 0) {
			
			noPhotosText.setVisibility(View.GONE);
			photosLayout.setVisibility(View.VISIBLE);
			
			// Old thumbnails are cleared before rebuilding, so repeated calls after events do not
			// pile up duplicates.
			photosLayout.removeAllViews();
		      
			// At most four thumbnails are shown. With six photos, for example, only indices 0 to 3
			// appear.
			for(int i=0; i<photos.size() && i<4; i++) {
				
				String url = photos.get(i).getUrl();
				
				View frameView = LayoutInflater.from(UserProfileActivity.this).inflate(R.layout.profile_user_photo_thumb, null);
				photosLayout.addView(frameView);
				
				ImageLoader.getInstance().displayImage(url, (ImageView)frameView.findViewById(R.id.ivPhoto));
			}
			
		} else {
			
			noPhotosText.setVisibility(View.VISIBLE);
			photosLayout.setVisibility(View.GONE);
			
		}
	}
	
	@Override
	public void onEventMainThread(Event event) {
		
		switch(event.code) {
		
			// photo removed
			case 910: {
				
				String photoId = (String)event.extras.get("photo_id");
				int eventUid = (Integer)event.extras.get("uid");
				
				if(uid == eventUid) {
					
					// Removes the first photo with that id and redraws the strip; if none matches,
					// the strip is left unchanged.
					for(int i=0; i<photos.size(); i++) {
						
						if(photos.get(i).getId().equals(photoId)) {
							
							photos.remove(i);
							refreshPhotos();
							
							break;
						}
					}
				}
				
				break;
			}
			
			// photo added
			case 911: {
				
				int eventUid = (Integer)event.extras.get("uid");
				
				if(uid == eventUid) {
					
					// A new photo is inserted at the front, so the latest upload leads the strip.
					photos.add(0, (OChatProto.UserPhoto)event.extras.get("photo"));
					refreshPhotos();
				}
				
				break;
			}
			
			default: {
				
				break;
			}
		}
	}
}
