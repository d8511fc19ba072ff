/*
 * Network callback that resolves the chat partner for TextChatModule from the group member list.
 * On success it parses the body as Rsp_GetGroupUserList, stores the first member who is not the
 * current user as owner.partner and opens that profile. Later menu taps then use the cached
 * partner without another request.
 */
package com.belrovex.ochat.modules.chat.delegates;

import com.belrovex.ochat.proto.OChatProto.Rsp_GetGroupUserList;
import com.belrovex.ochat.proto.OChatProto.UserForChat;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import java.util.List;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class GroupUserListCallback extends NetCallback {

    final TextChatModule owner;

    GroupUserListCallback(TextChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(IncomingResponse payload) {
        // The response object is cast to the request type, which carries errorCode and body.
        OutgoingRequest rawReq = (OutgoingRequest) payload;
        if (rawReq.errorCode != 0) {
            CommonUtils.showErrorToast(owner.activity, rawReq.errorCode);
        } else {
            // 解析返回消息，处理相应逻辑
            byte[] resp = rawReq.body;
            // An empty or missing body ends silently, with no toast and no partner set.
            if (resp == null || resp.length == 0) {
                return;
            }
            try {
                List<UserForChat> partners = Rsp_GetGroupUserList.parseFrom(resp).getUserListList();
                // The loop stops at the first non-self member; if every member is the current
                // user, nothing is stored or opened.
                for (UserForChat partner : partners) {
                    if (!AppGlobals.userProfile.isSelf(partner)) {
                        owner.partner = partner;
                        owner.openProfile();
                        break;
                    }
                }
            } catch (Exception e) {
                // Failures while parsing or opening the profile are logged with a stack trace and
                // shown as error code -102.
                Logger.logError("e: " + e + ", trackback: " + CommonUtils.stackTraceToString(e));
                CommonUtils.showErrorToast(owner.activity, -102);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        CommonUtils.showErrorToast(owner.activity, -100);
    }

    @Override
    public void onTimeout() {
        CommonUtils.showErrorToast(owner.activity, -101);
    }

}
