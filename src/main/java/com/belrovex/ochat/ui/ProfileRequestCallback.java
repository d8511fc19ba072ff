/*
 * Handles the reply to ProfileFragment's profile request, and every path dismisses the fragment's
 * dialog 0. A nonzero error code, a transport error or a timeout shows an error toast. On success
 * the body is parsed as Rsp_GetProfile, and its photo list becomes the fragment's photos.
 */
package com.belrovex.ochat.ui;

import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import java.util.ArrayList;
import java.util.Collections;

import cn.net.client.NetworkClient;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class ProfileRequestCallback extends NetworkClient.NetCallback
{
	final ProfileFragment owner;
	
	ProfileRequestCallback(final ProfileFragment owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
    public final void onResponse(final IncomingResponse res)
	{
		this.owner.activity.dismissRegisteredDialog(0);
		
		final OutgoingRequest req = (OutgoingRequest)res;
  		if (req.errorCode != 0)
  		{
  	  		CommonUtils.showErrorToast(owner.getActivity(), req.errorCode);
  		}  else
  		{
  			try
  			{
  				// A missing or empty body counts as success with nothing to show, so the current
  				// photos stay as they are.
  				if ((req.body == null) || req.body.length == 0)
  				{
  					return;
  				}
  				
				final OChatProto.Rsp_GetProfile rspObj = OChatProto.Rsp_GetProfile.parseFrom(req.body);
		  		// Copying into a new ArrayList gives Collections.reverse a list it can change in
		  		// place. Reversing puts the server's last photo first, so server order A, B, C
		  		// becomes C, B, A.
		  		this.owner.photos = new ArrayList<OChatProto.UserPhoto>(rspObj.getPhotoListList());
		  		Collections.reverse(this.owner.photos);
		  		this.owner.refreshPhotos();
  			}  catch (final Exception e)
  			{
	    		// Parse failures are logged with their stack trace and reported to the user as
	    		// code -102.
	    		Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
	    		CommonUtils.showErrorToast(owner.getActivity(), -102);
  			}
  		}
	}

	@Override
    public final void onError(final int err)
	{	
		CommonUtils.showErrorToast(owner.getActivity(), -100);
		this.owner.activity.dismissRegisteredDialog(0);
	}
	
	@Override
    public final void onTimeout()
	{
		CommonUtils.showErrorToast(owner.getActivity(), -101);
		this.owner.activity.dismissRegisteredDialog(0);
	}
}
