/*
 * Shows and edits the signed-in user's profile: uid, version, nickname, gender, portrait and up to
 * four photo thumbnails. On view creation it wires one listener per row, fills the fields from
 * AppGlobals.userProfile, shows dialog 0 and sends a command-8 request. ProfileRequestCallback
 * then replaces the photos and dismisses that dialog. Main-thread events keep the screen current
 * afterwards. A portrait bitmap event starts PortraitUploadTask, which writes a temporary JPEG,
 * posts it over HTTP and stores the returned portrait URL.
 */
package com.belrovex.ochat.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.BaseFragment;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.DeviceInfo;
import com.belrovex.ochat.share.Logger;
import com.github.kevinsawicki.http.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

import roboguice.inject.InjectView;

public final class ProfileFragment extends BaseFragment
{
	@InjectView(R.id.llPortraitWrapper) LinearLayout portraitWrapper;
	@InjectView(R.id.llNicknameWrapper) LinearLayout nicknameWrapper;
	@InjectView(R.id.llGenderWrapper) LinearLayout genderWrapper;
	@InjectView(R.id.llPhotosWrapper) LinearLayout photosWrapper;
	
	@InjectView(R.id.tvNickname) TextView nickname;
	@InjectView(R.id.tvGender) TextView gender;
	@InjectView(R.id.ivPortrait) ImageView portrait;
	@InjectView(R.id.llPhotos) LinearLayout photosContainer;
	@InjectView(R.id.tvNoPhotos) TextView noPhotos;
	
	@InjectView(R.id.tvUid) TextView uid;
	@InjectView(R.id.tvVersionInfo) TextView versionInfo;
	
	/**
	 * Kept newest first: the callback replaces it with the server list reversed, and event 911
	 * inserts at index 0. The listeners and the callback reach it through this package-private
	 * field.
	 */
	List<OChatProto.UserPhoto> photos = new ArrayList<OChatProto.UserPhoto>();
	/**
	 * Set in onCreateView and read by the click listeners and the callback, so none of them work
	 * before the view exists.
	 */
	BaseActivity activity;
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
	    activity = (BaseActivity)getActivity();
		return inflater.inflate(R.layout.me_frag, container, false);
	}
	
	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);		
		// Registers dialog 0 before anything shows it. Both the profile request below and
		// PortraitUploadTask show and dismiss it by that id.
		activity.putDialog(0, ProcessingDialog.createWithMessage(activity, this.getString(R.string.doing_txt)));

		portraitWrapper.setOnClickListener(new PortraitClickListener(this));
		nicknameWrapper.setOnClickListener(new NicknameClickListener(this));
		genderWrapper.setOnClickListener(new GenderClickListener(this));
		photosWrapper.setOnClickListener(new PhotosClickListener(this));

		refreshProfile();
		
		// The dialog stays up until ProfileRequestCallback dismisses it on a response, an error or
		// a timeout.
		activity.showRegisteredDialog(0);
		final OutgoingRequest req = new OutgoingRequest();
		req.command = 8;
		NetworkClient.getInstance().send(req, new ProfileRequestCallback(this), this);
	}
    
	/**
	 * onPreExecute writes the bitmap to disk on the main thread, doInBackground posts the file,
	 * and onPostExecute cleans up and applies the result. upload returns 0 when an OK HTTP reply
	 * has parsed as JSON, -1 on a non-OK status and -2 on any exception. On 0 it leaves the parsed
	 * body in response.
	 */
	private final class PortraitUploadTask extends AsyncTask
	{
        Bitmap bitmap;

        String tempPath;
        
        public PortraitUploadTask(final Bitmap bitmap)
        {
        	super();
            this.bitmap = bitmap;
        }

        @Override
        protected final void onPreExecute()
        {
        	activity.showRegisteredDialog(0);
            // Temporary files go in a tmp folder under the app's external files directory, created
            // on first use. A random UUID name keeps concurrent uploads apart.
            final String tempDir = activity.getExternalFilesDir(null).getAbsolutePath() + "/tmp";
            final File tempDirObj = new File(tempDir);
            if (!tempDirObj.exists())
            	tempDirObj.mkdirs();
            final String filename = UUID.randomUUID().toString() + ".jpg";
            tempPath = tempDir + "/" + filename;
            try
            {
            	final FileOutputStream fos = new FileOutputStream(tempPath);
            	// JPEG quality 50 gives up some image detail for a smaller upload.
            	this.bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            	fos.close();
            }  catch (final Exception e)
            {
        		Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
        		CommonUtils.showErrorToast(getActivity(), -103);
            }
        }
        
        @Override
        protected final Object doInBackground(final Object[] params)
        {
            return this.upload();
        }

        @Override
        protected final void onPostExecute(final Object result)
        {
        	// The Integer cast relies on upload returning one of the boxed codes 0, -1 or -2.
        	final Integer res = (Integer)result;
        	activity.dismissRegisteredDialog(0);
        	
        	try
        	{
        		// The temporary file is deleted whatever the outcome, before the result is
        		// examined.
        		new File(tempPath).delete();
        	}  catch (final Throwable ex)
        	{
        		Logger.logError("delete fail: " + tempPath);
        	}
        	        	
        	// Results -1 and -2 show nothing here. On 0, the server's "ret" field chooses between
        	// success and an error toast carrying that code.
        	if (res == 0)
        	{
        		try
        		{
        			if (response.getInt("ret") == 0)
        			{
        				// The global profile takes the URL returned by the server, while the view
        				// shows the local bitmap directly rather than reloading it.
        				AppGlobals.userProfile.portrait = response.getString("url");
            			portrait.setImageBitmap(bitmap);
            			
        				Crouton.makeText(ProfileFragment.this.getActivity(), getString(R.string.upload_portrait_succ), Style.INFO).show();
        			}  else
        			{
        				CommonUtils.showErrorToast(activity, response.getInt("ret"));
        			}
        		}  catch (final Exception ex)
        		{
            		Logger.logError("e: " + ex + ", traceback: " + CommonUtils.stackTraceToString(ex));
            		CommonUtils.showErrorToast(activity, -102);
        		}	
        	}
        }

        @Override
        protected final void onProgressUpdate(final Object[] values)
        {
        }

        @Override
        protected final void onCancelled()
        {
        }

        /**
         * Written by upload on the background thread and read in onPostExecute; upload sets it
         * only on the path that returns 0.
         */
        JSONObject response;
        
        private Integer upload()
        {
        	final Map<String, String> params = new HashMap<String, String>();
        	params.put("uid", String.valueOf(AppGlobals.userProfile.uid));
        	// Identifies and signs the request through request parameters, like the photo upload.
        	params.put("sign", AppGlobals.userProfile.getSign());
        	
	        try
	        {
	        	// The third argument has the params appended to the URL as an encoded query
	        	// string, and the file is then added as a multipart part named "file".
	        	final HttpRequest req = HttpRequest.post(DeviceInfo.serverBaseUrl + "/upload/portrait", params, true);
	        	req.part("file", tempPath, new File(tempPath));
		        // ok() sends the request and checks for status 200; any other status gives -1.
		        if (!req.ok())
		        {
		            Logger.logError("http fail. code: " + req.code());
		            return -1;
		        }

		        final String body = req.body();
		        Logger.logDebug("body: " + body);
		                
		        response = new JSONObject(body);
	        }  catch (final Exception e)
	        {
	        	Logger.logError("e: " + e);
				return -2;
	        }
	        
        	return 0;
        }
    }
	
	/**
	 * Rebuilds the thumbnail strip from scratch. With photos, it clears the container and adds at
	 * most the first four, loading each URL asynchronously; with six photos, only indices 0 to 3
	 * appear. With none, it shows the empty-state label instead.
	 */
	final void refreshPhotos()
	{
		if (photos.size() > 0)
		{
			noPhotos.setVisibility(View.GONE);
			photosContainer.setVisibility(View.VISIBLE);
			photosContainer.removeAllViews();
			for (int i = 0; i < photos.size() && i < 4; i++)
			{
				final String url = photos.get(i).getUrl();
				
		        final View view = LayoutInflater.from(activity).inflate(R.layout.profile_user_photo_thumb, null);
		        photosContainer.addView(view);

		        final ImageView item = (ImageView)view.findViewById(R.id.ivPhoto);
		        ImageLoader.getInstance().displayImage(url, item);		
			}
		}  else
		{
			noPhotos.setVisibility(View.VISIBLE);
			photosContainer.setVisibility(View.GONE);
		}				
	}
	
	/**
	 * Copies the global profile into the views. Gender 2 shows female and any other value shows
	 * male, and the same check picks the placeholder shown while the portrait loads.
	 */
	private void refreshProfile()
	{
		this.uid.setText(String.valueOf(AppGlobals.userProfile.uid));
		this.versionInfo.setText(String.format("%s, %d", DeviceInfo.getVersionName(), DeviceInfo.getVersionCode()));
		this.nickname.setText(AppGlobals.userProfile.nick);
		if (AppGlobals.userProfile.gender == 2)
			this.gender.setText(this.getString(R.string.gender_female));
		else
			this.gender.setText(this.getString(R.string.gender_male));
		
		// Memory and disk caching let repeated refreshes reuse the portrait without fetching it
		// again.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(AppGlobals.userProfile.gender == 2 ? R.drawable.girl : R.drawable.boy)
    	.cacheInMemory(true)
    	.cacheOnDisc(true)
    	.build();
		
		ImageLoader.getInstance().displayImage(AppGlobals.userProfile.portrait, this.portrait, options);
	}
		
	@Override
	public final void onEventMainThread(final Event evt)
	{
		switch (evt.code)
		{
		// profile fields changed
		case 1002:
			refreshProfile();
			break;
		// a new portrait bitmap is ready for upload
		case 912:
			Bitmap bitmap = (Bitmap)evt.extras.get("data");
			evt.extras.get("filename");
			new PortraitUploadTask(bitmap).execute();
			break;
		// a photo was added
		case 911:
			// The uid check skips photo events for other users; unboxing assumes the event carries
			// an Integer "uid".
			if (AppGlobals.userProfile.uid == (Integer)evt.extras.get("uid"))
			{
				final OChatProto.UserPhoto photo = (OChatProto.UserPhoto)evt.extras.get("photo");
				this.photos.add(0, photo);
				refreshPhotos();
			}
			break;
		// a photo was removed
		case 910:
			final String photoId = (String)evt.extras.get("photo_id");
			if (AppGlobals.userProfile.uid == (Integer)evt.extras.get("uid"))
			{
				// Only the first photo with a matching id is removed, and the loop stops right
				// after, so the index shift caused by remove never reaches a later iteration.
				for (int i = 0; i < this.photos.size(); i++)
				{
					if (this.photos.get(i).getId().equals(photoId))
					{
						this.photos.remove(i);
						refreshPhotos();
						break;
					}
				}
			}
			break;
		}
	}
}
