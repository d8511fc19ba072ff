/*
 * Finishes a voice download started by VoiceMessage.fetch(). On success it marks the message
 * ready, records the saved path and rebinds so the length and width can be computed. On failure it
 * marks the message failed.
 */
package com.belrovex.ochat.modules.chat.message;

import com.belrovex.ochat.share.RemoteFileLoader.DownloadCallback;

final class VoiceDownloadCallback extends DownloadCallback {

    final VoiceMessage owner;

    VoiceDownloadCallback(VoiceMessage owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(String path) {
        owner.setState(30);
        owner.filePath = path;
        owner.bindContent();
    }

    @Override
    public final void onFailure() {
        owner.setState(20);
    }
}
