/*
 * Network callback for each match request from VoiceChatModule.requestMatch, including resends by
 * MatchTimeoutRunnable. It reports only failures: a nonzero errorCode, -100 on transport error or
 * -101 on timeout. A successful reply changes nothing here, because the pairing itself arrives
 * later as a PacketEvent.
 */
package com.belrovex.ochat.modules.chat.delegates;

import com.belrovex.ochat.share.CommonUtils;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class MatchStartCallback extends NetCallback {

    final VoiceChatModule owner;

    MatchStartCallback(VoiceChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(IncomingResponse payload) {
        OutgoingRequest rawReq = (OutgoingRequest) payload;
        if (rawReq.errorCode != 0) {
            CommonUtils.showErrorToast(owner.activity, rawReq.errorCode);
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
