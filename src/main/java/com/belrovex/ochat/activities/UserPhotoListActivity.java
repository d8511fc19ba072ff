/*
 * Grid of one user's photo thumbnails, opened from the profile screen with the wrapped photo list
 * and the uid. Taps on thumbnails go to UserPhotoItemClickListener. On the logged-in user's own
 * list, an add item opens SelectPicPopupWindow with request code 10, and UploadPhotoTask uploads
 * the chosen image over HTTP. A successful upload does not touch the grid directly; it posts event
 * 911, and this screen and the profile screen each insert the photo when the event arrives. Event
 * 910 removes a photo by id in the same way.
 */
package com.belrovex.ochat.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.DeviceInfo;
import com.belrovex.ochat.share.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class UserPhotoListActivity extends BaseActivity {

	@InjectView(R.id.gvPhotos) GridView photoGrid;

	PhotoGridAdapter adapter;
	
	List<OChatProto.UserPhoto> photos;
	
	int uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photo_list_activity);
		
		// the photo list is passed as the first element of a wrapper list; copied, as a parcelled
		// extra would be, so the events below do not change the sender's list a second time
		photos = new ArrayList<OChatProto.UserPhoto>((List) getIntent().getParcelableArrayListExtra("list").get(0));
		uid = getIntent().getIntExtra("uid", 0);
		
		putDialog(0, ProcessingDialog.createWithMessage(this, getString(R.string.doing_txt)));
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(getString(R.string.photo_list_title_txt));
		
		// The adapter holds the same list object, so the event handler only needs to edit the list
		// and call notifyDataSetChanged.
		adapter = new PhotoGridAdapter(photos);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(new UserPhotoItemClickListener(this));
	}

	public final class PhotoGridAdapter extends BaseAdapter {

        List<OChatProto.UserPhoto> photos;

        public PhotoGridAdapter(List<OChatProto.UserPhoto> photos) {
        	
        	this.photos = photos;
        }
        
        @Override
        public int getCount() {
        	
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
        	
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
        	
            // The row id is the position, so ids shift whenever a photo is inserted or removed.
            return position;
        }

		@Override
		public int getItemViewType(int position) {
			
			return 0;
		}
		
		@Override
		public int getViewTypeCount() {
			
			return 1;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled cell is reused and only gets a new image; a null convertView inflates a
			// fresh thumbnail cell.
			if(convertView == null) {
				
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user_photo_thumb, null);
			}
			
			OChatProto.UserPhoto photo = (OChatProto.UserPhoto)getItem(position);
			ImageLoader.getInstance().displayImage(photo.getUrl(), (ImageView)convertView.findViewById(R.id.ivPhoto));
			
			return convertView;
		}
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		
		// The add item appears only when viewing one's own photos.
		if(AppGlobals.userProfile.uid == uid) {
			
			menu.add(getString(R.string.add_text))
				.setIcon(R.drawable.content_new)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {

		boolean consumed = true;
		
		switch(item.getItemId()) {
        
        	// An item added by title alone has id 0, so this case is the add item.
        	case 0: {
        		
        		// Request code 10 is the one onActivityResult waits for.
        		startActivityForResult(new Intent(this, SelectPicPopupWindow.class), 10);
        		break;
        	}
        	
            case android.R.id.home: {
                
            	finish();
                break;
            }
            
            default: {
            	
            	// Any other item goes to the base class, and its answer is returned.
            	consumed = super.onOptionsItemSelected(item);
            }
        }
        
		return consumed;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch(requestCode) {
            
	        // picture selected in SelectPicPopupWindow
	        case 10: {
                
	            switch(resultCode) {
	            
                    case Activity.RESULT_OK: {
                    	
                    	// On RESULT_OK the picker's intent carries the image Uri under imageUri;
                    	// any other result code is ignored.
                    	Uri imageUri = data.getParcelableExtra("imageUri");
                        Logger.logVerbose("imageUri: " + imageUri);
                    	
                    	// The Uri is turned into a file path for the multipart upload.
                    	String path = CommonUtils.getFilePathFromUri(this, imageUri);
                        
                    	new UploadPhotoTask(path).execute();
                    	
                        break;
                    }
                    
                    default: {
                    	
                        break;
                    }
	            }
	            
                break;
            }
            
            default: {
                
                break;
            }
        }
	}
	
	/**
	 * Runs the upload off the main thread. onPreExecute shows dialog 0. doInBackground returns 0
	 * on success, -1 on a non-OK HTTP status and -2 on an exception. onPostExecute dismisses the
	 * dialog and reads the JSON reply only when the result is 0.
	 */
	private final class UploadPhotoTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Set in the background by uploadPhoto only on the path that returns 0, and read
		 * afterwards on the main thread in onPostExecute.
		 */
		JSONObject response;
		String imagePath;
		
		public UploadPhotoTask(String imagePath) {
			
			this.imagePath = imagePath;
		}
		
    	@Override
    	protected void onPreExecute() {
    		
    		showRegisteredDialog(0);
    	}
		
		@Override
		protected Integer doInBackground(Void... params) {

			return uploadPhoto();
		}
	 
	    @Override
	    protected void onProgressUpdate(Void... progress) {
	    	
	    }
	 
	    @Override
	    protected void onPostExecute(Integer result) {
	    	
	    	dismissRegisteredDialog(0);
	    	
	    	// Results -1 and -2 only close the dialog; uploadPhoto has already logged the failure,
	    	// and no toast is shown.
	    	if(result == 0) {
	    		
	    		try {
					
					// A nonzero ret from the server is shown as an error toast with that code.
					if(response.getInt("ret") != 0) {
						
						CommonUtils.showErrorToast(UserPhotoListActivity.this, response.getInt("ret"));
						
					} else {
						
						// photo added
						Event event = new Event(911);
						event.extras.put("uid", uid);
						
						// The JSON photo's url, id and create_time are rebuilt into a UserPhoto,
						// so subscribers can insert it like one that came from the server.
						JSONObject jobj = response.getJSONObject("photo");
						
						OChatProto.UserPhoto.Builder photoBuilder = OChatProto.UserPhoto.newBuilder();
						photoBuilder.setUrl(jobj.getString("url"));
						photoBuilder.setId(jobj.getString("id"));
						photoBuilder.setCreateTime(jobj.getLong("create_time"));
						event.extras.put("photo", photoBuilder.build());
						
						// The new photo is posted rather than added here; this activity's own 911
						// handler inserts it into the grid.
						de.greenrobot.event.EventBus.getDefault().post(event);
					}
					
				} catch (Exception e) {
					
					Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
					CommonUtils.showErrorToast(UserPhotoListActivity.this, -102);
				}
	    	}
	    }
	 
	    @Override
	    protected void onCancelled() {
	    	
	    }
	    
	    private Integer uploadPhoto() {
	    	
	    	Map<String, String> postParameters = new HashMap<String, String>();
	    	// The uid and sign travel as request parameters. The third argument to
	    	// HttpRequest.post has them URL-encoded and appended to the query string.
	    	postParameters.put("uid", String.valueOf(AppGlobals.userProfile.uid));
	    	postParameters.put("sign", AppGlobals.userProfile.getSign());
	    	
	    	try {
	    		
	    		com.github.kevinsawicki.http.HttpRequest req = com.github.kevinsawicki.http.HttpRequest.post(DeviceInfo.serverBaseUrl + "/upload/photo", postParameters, true);
	    		// The image is sent as the multipart part "file", with its full path as the file
	    		// name.
	    		req.part("file", imagePath, new File(imagePath));
	    		
	    		// HttpRequest.ok() is true only for HTTP 200; any other status returns -1.
	    		if(!req.ok()) {
	    			
	    			Logger.logError("http fail. code: " + req.code());
		    		return -1;
	    		}
	    		
	    		String body = req.body();
	    		Logger.logDebug("body: " + body);
	    		
	    		// A body that is not valid JSON throws here, so the method returns -2 and response
	    		// stays unset.
	    		response = new JSONObject(body);
	    		
	    		return 0;
	    		
	    	} catch (Exception e) {
	    		
	    		Logger.logError("e: " + e);
	    		return -2;
	    	}
	    }
	}
	
	/**
	 * The greenrobot EventBus naming makes this run on the main thread, so the list and adapter
	 * can be changed directly.
	 */
	@Override
	public void onEventMainThread(Event event) {
		
		switch(event.code) {
		
			// photo removed
			case 910: {
				
				String photoId = (String)event.extras.get("photo_id");
				int eventUid = (Integer)event.extras.get("uid");
				
				// Events about other users' photos are ignored.
				if(uid == eventUid) {
					
					// Only the first photo with a matching id is removed; if none matches, nothing
					// changes.
					for(int i=0; i<photos.size(); i++) {
						
						if(photos.get(i).getId().equals(photoId)) {
							
							photos.remove(i);
							adapter.notifyDataSetChanged();
							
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
					
					// A new photo goes to the front, which matches the reversed order the profile
					// screen builds.
					photos.add(0, (OChatProto.UserPhoto)event.extras.get("photo"));
					adapter.notifyDataSetChanged();
				}
				
				break;
			}
			
			default: {
				
				break;
			}
		}
	}
}
