package com.belrovex.ochat.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.modules.chat.activities.BaseChatActivity;
import com.belrovex.ochat.modules.chat.delegates.ChatModule;
import com.belrovex.ochat.modules.chat.delegates.RoomChatModule;
import com.belrovex.ochat.modules.chat.delegates.TextChatModule;
import com.belrovex.ochat.modules.chat.delegates.VoiceChatModule;

/**
 * Chat screen started with extras group_id (String), group_type (int), group_name (String) and,
 * for a room just joined, group_new_join (int, 1). The group type picks the module that adds its
 * own menu and behaviour.
 */
public class ChatActivity extends BaseChatActivity {

    // Group types as the server numbers them.
    static final int GROUP_TYPE_COUPLE = 1;
    static final int GROUP_TYPE_ROOM = 2;
    /**
     * Public because GroupList reads it to leave random-match pairs out of the unread total.
     */
    public static final int GROUP_TYPE_RAND_MATCH = 30;

    ChatModule module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(getIntent().getStringExtra("group_name"));

        // A missing or unknown group_type falls back to 1 and so to TextChatModule.
        module = createModule(getIntent().getIntExtra("group_type", GROUP_TYPE_COUPLE));
        // The module is made after super.onCreate, so the views BaseChatActivity looks up already
        // exist.
        module.onCreate(savedInstanceState);
        // the joined prompt is shown once, not again when the screen is created anew
        getIntent().removeExtra("group_new_join");
    }

    /**
     * Random-match pairs chat by voice, rooms show their members; one-to-one groups (and any
     * other type) chat as a couple.
     */
    ChatModule createModule(int groupType) {
        switch (groupType) {
            case GROUP_TYPE_RAND_MATCH:
                return new VoiceChatModule(this);
            case GROUP_TYPE_ROOM:
                return new RoomChatModule(this);
            case GROUP_TYPE_COUPLE:
            default:
                return new TextChatModule(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The module is torn down before the activity's own teardown.
        module.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return module.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = module.onOptionsItemSelected(item);
        // The module sees every item first. Home then closes the screen whatever the module
        // returned, unless the screen is already finishing.
        if (item.getItemId() == android.R.id.home && !isFinishing()) {
            finish();
            handled = true;
        }
        return handled;
    }

}
