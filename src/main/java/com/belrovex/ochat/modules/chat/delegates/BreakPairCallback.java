/*
 * Network callback for the break-pair request sent by VoiceChatModule, reporting the outcome in
 * the owner's activity. A nonzero errorCode in the reply becomes an error toast, and success shows
 * a red info line saying this user broke the pair. Transport errors and timeouts map to the fixed
 * codes -100 and -101.
 */
package com.belrovex.ochat.modules.chat.delegates;

import com.belrovex.ochat.R;
import com.belrovex.ochat.modules.chat.message.InfoMessage.InfoType;
import com.belrovex.ochat.share.CommonUtils;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class BreakPairCallback extends NetCallback {

    final VoiceChatModule owner;

    BreakPairCallback(VoiceChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(IncomingResponse payload) {
        OutgoingRequest rawReq = (OutgoingRequest) payload;
        if (rawReq.errorCode != 0) {
            CommonUtils.showErrorToast(owner.activity, rawReq.errorCode);
        } else {
            String txt = owner.activity.getString(R.string.remind_pair_broken_by_me_txt);
            owner.activity.showInfo(txt, InfoType.RED);
        }
    }

    @Override
    public void onError(int reason) {
        CommonUtils.showErrorToast(owner.activity, -100);
    }

    @Override
    public void onTimeout() {
        CommonUtils.showErrorToast(owner.activity, -101);
    }

}
