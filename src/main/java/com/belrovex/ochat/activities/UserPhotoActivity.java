/*
 * Full-screen pager over one user's photos, opened with the wrapped photo list, the uid and a
 * start position. Each page inflates a zoomable PhotoView and loads the photo's URL into it. When
 * the uid is the logged-in user's, the action bar offers a remove item. That item shows dialog 0
 * and sends a remove-photo request (command 7) for the current page, and UserPhotoDeleteCallback
 * receives the reply along with the photo.
 */
package com.belrovex.ochat.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.modules.photo.HackyViewPager;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseActivity;
import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

import java.util.List;

import roboguice.inject.InjectView;

import uk.co.senab.photoview.PhotoView;

public class UserPhotoActivity extends BaseActivity {

	@InjectView(R.id.vpPhotos) HackyViewPager pager;

	PhotoPagerAdapter adapter;
	
	List<OChatProto.UserPhoto> photos;
	
	int uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photo_activity);
		
		// the photo list is passed as the first element of a wrapper list
		photos = (List) getIntent().getParcelableArrayListExtra("list").get(0);
		uid = getIntent().getIntExtra("uid", 0);
		// A missing position defaults to 0, the first photo.
		int position = getIntent().getIntExtra("position", 0);
		
		putDialog(0, ProcessingDialog.createWithMessage(this, getString(R.string.doing_txt)));
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		adapter = new PhotoPagerAdapter(photos);
		pager.setAdapter(adapter);
		// Passing false jumps straight to the start page without a scroll animation.
		pager.setCurrentItem(position, false);
	}

	/**
	 * Pages are keyed by their own root view: instantiateItem returns it, isViewFromObject
	 * compares it by identity, and destroyItem removes it.
	 */
	public final class PhotoPagerAdapter extends PagerAdapter {

        List<OChatProto.UserPhoto> photos;

        public PhotoPagerAdapter(List<OChatProto.UserPhoto> photos) {
        	
        	this.photos = photos;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	
        	View view = LayoutInflater.from(container.getContext()).inflate(R.layout.user_photo_vp_item, null);
        	container.addView(view, 0);
        	
        	// If the position is past the list's end, the page stays blank instead of throwing.
        	if(position < photos.size()) {
        		
                String url = photos.get(position).getUrl();

                ImageLoader.getInstance().displayImage(url, (PhotoView)view.findViewById(R.id.pvPhoto));
        	}
        	
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
        	
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
        	
            return view == object;
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		
		// Only the owner of the photos gets the remove item.
		if(AppGlobals.userProfile.uid == uid) {
			
			menu.add(getString(R.string.remove_text))
				.setIcon(R.drawable.navigation_cancel)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {

		switch(item.getItemId()) {
        
        	// An item added by title alone gets item id 0, so this case is the remove item.
        	case 0: {
        		
        		int position = pager.getCurrentItem();
        		
        		// With an empty list or a stale position nothing is sent, but the item still
        		// counts as handled.
        		if(position < photos.size()) {
        			
        			OChatProto.UserPhoto photo = photos.get(position);
            		
        			showRegisteredDialog(0);
        			
            		OChatProto.Req_RemovePhoto.Builder paramBuilder = OChatProto.Req_RemovePhoto.newBuilder();
            		paramBuilder.setPhotoId(photo.getId());
            		
            		OutgoingRequest req = new OutgoingRequest();
            		req.command = 7;
            		req.body = paramBuilder.build().toByteArray();
            		NetworkClient.getInstance().send(req, new UserPhotoDeleteCallback(this, photo), this);
        		}
        		
        		return true;
        	}
        	
            case android.R.id.home: {
                
            	finish();
                return true;
            }
        }
        
		return super.onOptionsItemSelected(item);
	}
}
