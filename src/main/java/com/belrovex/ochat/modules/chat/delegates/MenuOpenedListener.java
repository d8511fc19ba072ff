/*
 * Listener registered on the room's sliding menu through setOnOpenedListener; its a() callback
 * calls d() on the owner's user list view.
 */
package com.belrovex.ochat.modules.chat.delegates;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MenuOpenedListener implements SlidingMenu.e {

    final RoomChatModule owner;

    MenuOpenedListener(RoomChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        owner.userListView.d();
    }

}
