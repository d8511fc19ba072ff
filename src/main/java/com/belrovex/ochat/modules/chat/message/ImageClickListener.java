/*
 * Opens ImageActivity with localPath as the "path" extra when an image is tapped. This happens
 * only if the message is local or in state 30; any other tap does nothing.
 */
package com.belrovex.ochat.modules.chat.message;

import android.content.Intent;
import android.view.View;

import com.belrovex.ochat.activities.ImageActivity;

final class ImageClickListener implements View.OnClickListener {

    final ImageMessage owner;

    ImageClickListener(ImageMessage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.isLocal() || owner.state == 30) {
            Intent intent = new Intent(owner.activity, ImageActivity.class);
            intent.putExtra("path", owner.localPath);
            owner.activity.startActivity(intent);
        }
    }
}
