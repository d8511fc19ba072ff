/*
 * Handles the reply for one photo in UserPhotoActivity. Registered dialog 0 is dismissed on every
 * outcome. On errorCode 0, Event(910) carrying the photo id and the activity's uid is posted and
 * the activity finishes, while other codes, transport errors and timeouts only show a toast.
 */
package com.belrovex.ochat.activities;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;

final class UserPhotoDeleteCallback extends NetCallback {
    final UserPhotoActivity activity;
    final OChatProto.UserPhoto photo;
    
    UserPhotoDeleteCallback(UserPhotoActivity activity, final OChatProto.UserPhoto photo_)
    {
        this.activity = activity;
        this.photo = photo_;
    }
    
    @Override
    public final void onResponse(IncomingResponse response)
    {
        this.activity.dismissRegisteredDialog(0);
        final OutgoingRequest req = (OutgoingRequest)response;
        if (req.errorCode != 0)
        {
            CommonUtils.showErrorToast(this.activity, req.errorCode);
            return;
        }
        // The body is never read; success rests on errorCode alone, and the event names the photo
        // held since construction.
        final Event event = new Event(910);
        event.extras.put("photo_id", photo.getId());
        event.extras.put("uid", activity.uid);
        de.greenrobot.event.EventBus.getDefault().post(event);
        this.activity.finish();
    }
    
    @Override
    public final void onError(int err)
    {
        CommonUtils.showErrorToast(this.activity, -100);
        this.activity.dismissRegisteredDialog(0);
    }
    
    @Override
    public final void onTimeout()
    {
        CommonUtils.showErrorToast(this.activity, -101);
        this.activity.dismissRegisteredDialog(0);
    }
}
