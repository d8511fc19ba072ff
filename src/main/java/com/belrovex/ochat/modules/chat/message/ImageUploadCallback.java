package com.belrovex.ochat.modules.chat.message;

import com.belrovex.ochat.share.download.DownloadCallback;

/**
 * Download result for an image; success stores the path before rebinding so bindContent decodes
 * the new file.
 */
final class ImageUploadCallback extends DownloadCallback {

    final ImageMessage owner;

    ImageUploadCallback(ImageMessage owner) {
        this.owner = owner;
    }

    @Override
    public final void onUploadSuccess(String path) {
        owner.setState(30);
        owner.localPath = path;
        owner.bindContent();
    }

    @Override
    public final void onUploadFail() {
        owner.setState(20);
    }
}
