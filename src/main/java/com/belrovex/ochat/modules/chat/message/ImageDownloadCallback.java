/*
 * Finishes an image download started by ImageMessage.fetch(). On success it marks the message
 * ready, stores the saved path and rebinds the row so the picture appears. On failure it marks the
 * message failed.
 */
package com.belrovex.ochat.modules.chat.message;

import com.belrovex.ochat.share.RemoteFileLoader.DownloadCallback;

final class ImageDownloadCallback extends DownloadCallback {

    final ImageMessage owner;

    ImageDownloadCallback(ImageMessage owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(String path) {
        owner.setState(30);
        owner.localPath = path;
        owner.bindContent();
    }

    @Override
    public final void onFailure() {
        owner.setState(20);
    }
}
