package com.belrovex.ochat.modules.chat.delegates;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.modules.chat.activities.BaseChatActivity;

/**
 * Base class of all ChatModules
 * 
 * It provides implementation of minimal callbacks.
 * 
 */
public class ChatModule {

    /**
     * The activity this module serves; subclasses and sibling callbacks reach it directly.
     */
    BaseChatActivity activity;

    public ChatModule(BaseChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Override should call super() first in your implementation.
     */
    public void onCreate(Bundle savedInstance) {
        // register this module on the event bus
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * Must mirror the registration in onCreate; subclasses overriding this should call super.
     */
    public void onDestroy() {
        // unregister this module from the event bus
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Default keeps the menu shown even when no item is added.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * An optional (public void) method that takes a single parameter that is a
     * subclass of Event.
     */
    public void onEventMainThread(Event event) {
    }

}
