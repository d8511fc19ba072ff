/*
 * Handles a tap on the portrait. It starts UserProfileActivity with the "uid" extra set to the id
 * of the owning message's sender.
 */
package com.belrovex.ochat.modules.chat.message;

import android.content.Intent;
import android.view.View;

import com.belrovex.ochat.activities.UserProfileActivity;

final class ProfileClickListener implements View.OnClickListener {

    final BaseMessage owner;

    ProfileClickListener(BaseMessage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner.activity, UserProfileActivity.class);
        intent.putExtra("uid", owner.sender.getId());
        owner.activity.startActivity(intent);
    }
}
