/*
 * When a voice row is tapped, this calls play() only once the message is in state 30. Tapping the
 * clip that is already playing stops it.
 */
package com.belrovex.ochat.modules.chat.message;

import android.view.View;

final class VoiceClickListener implements View.OnClickListener {

	final VoiceMessage owner;

	VoiceClickListener(VoiceMessage owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (owner.state == 30) {
			owner.play();
		}
	}
}
