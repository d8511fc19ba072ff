/*
 * Calls stop() on the owning message when its clip ends, which releases the shared player and puts
 * back the idle icon.
 */
package com.belrovex.ochat.modules.chat.message;

import android.media.MediaPlayer;

final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

    final VoiceMessage owner;

    PlayCompletionListener(VoiceMessage owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        owner.stop();
    }
};
