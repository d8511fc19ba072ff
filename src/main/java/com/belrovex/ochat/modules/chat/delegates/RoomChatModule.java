/*
 * Chat module for group rooms that adds a right-hand sliding menu listing the group's members,
 * plus a quit button. onCreate must run first. It registers on the event bus through the base
 * class and stores the quit progress dialog in slot 2. It then builds the sliding menu and wires
 * the member list, refresh listener, item clicks and quit button to helper listeners that reach
 * back into this module's fields. The single action-bar item operates the sliding menu, and
 * UserListAdapter renders the shared users list as rows with portrait, nickname and gender icon.
 */
package com.belrovex.ochat.modules.chat.delegates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.modules.chat.activities.BaseChatActivity;
import com.belrovex.ochat.proto.OChatProto.UserForChat;
import com.belrovex.ochat.share.Logger;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public final class RoomChatModule extends ChatModule {

    SlidingMenu slidingMenu;

    XListView userListView;

    UserListAdapter userAdapter;

    Button quitButton;

    /**
     * The same list object is handed to UserListAdapter, so whatever is put here is what the
     * adapter counts and renders once the view is notified.
     */
    List<UserForChat> users = new ArrayList<UserForChat>();

    // 是否新加入该群组，由 Intent 传入
    int groupNewJoin = 0;

    public RoomChatModule(BaseChatActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // A missing group_new_join extra defaults to 0, so the joined prompt below appears only
        // when the intent sets it to 1.
        groupNewJoin = activity.getIntent().getIntExtra("group_new_join", 0);
        // 退出处理框
        String title = activity.getString(R.string.room_group_quiting_txt);
        ProcessingDialog dlg = ProcessingDialog.createWithMessage(activity, title);
        // Dialog slot 2 is the one QuitConfirmListener shows through showRegisteredDialog(2).
        activity.putDialog(2, dlg);

        // 右侧侧滑菜单
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setShadowWidthRes(R.dimen.room_chat_sm_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.room_chat_sm_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.a(activity, 0);
        slidingMenu.setMenu(R.layout.room_chat_right_menu);
        slidingMenu.setOnOpenedListener(new MenuOpenedListener(this));

        // user list view
        userAdapter = new UserListAdapter(users);

        // linked to xml layout
        userListView = (XListView) activity.findViewById(R.id.lvUserList);
        userListView.setAdapter(userAdapter);
        // Only pull refresh is enabled on the member list, and RefreshListener is its listener
        // that sends the member request.
        userListView.setPullLoadEnable(false);
        userListView.setPullRefreshEnable(true);
        userListView.setXListViewListener(new RefreshListener(this));
        // UserItemClickListener subtracts one from the clicked position to skip the list header.
        userListView.setOnItemClickListener(new UserItemClickListener(this));

        quitButton = (Button) activity.findViewById(R.id.btnQuitGroup);
        quitButton.setOnClickListener(new QuitButtonListener(this));

        if (groupNewJoin == 1) {
            String prompt = activity.getString(R.string.room_group_joined_txt);
            de.keyboardsurfer.android.widget.crouton.Crouton.makeText(activity, prompt, de.keyboardsurfer.android.widget.crouton.Style.INFO).show();
        }
        activity.getChatListView().d();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(activity.getString(R.string.group_user_list_txt)).setIcon(R.drawable.btn_user_list)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Adding an item with only a title gives it id 0, which case 0 matches. The super call's
        // return value is discarded.
        switch (item.getItemId()) {

            // 群组成员列表
            case 0: {
                if (slidingMenu.f()) {
                    slidingMenu.b(true);
                } else {
                    slidingMenu.a(true);
                }
            }
                return true;

            default:
                // Other ids go to the base class, which returns true.
                return super.onOptionsItemSelected(item);
        }
    }

    protected void stopRefresh() {
        // Calls a() on the member list view, then sets its refresh-time label to the
        // recent_refresh_txt string.
        userListView.a();
        userListView.setRefreshTime(activity.getString(R.string.recent_refresh_txt));
    }

    /**
     * Single-view-type adapter over a List<UserForChat> that it keeps by reference. Count and
     * items follow that list, and the item id is simply the row position.
     */
    public static final class UserListAdapter extends BaseAdapter {

        List<UserForChat> users;

        public UserListAdapter(List<UserForChat> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are refilled in place, and a new row is inflated without attaching it
            // to parent. Each call resets portrait, nickname and gender so a reused row shows the
            // new user.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.normal_user_row, null);
            }

            // fill data
            UserForChat user = (UserForChat) getItem(position);
            Logger.logDebug("item: " + user);

            // Any throwable while filling, such as a missing view id, is logged, and the partly
            // filled row is still returned.
            try {
                // fill portrait
                ImageView ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
                ImageLoader.getInstance().displayImage(user.getPortrait(), ivPortrait);

                // fill nickname
                TextView tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
                tvNickname.setText(user.getNick());

                // fill gender
                int genderIconResId = (user.getGender() == 2) ? R.drawable.female
                        : R.drawable.male;
                // Gender 2 chose the female icon above; any other value, for example 1 or 0, got
                // the male icon.
                ImageView ivGender = (ImageView) convertView.findViewById(R.id.ivGender);
                ivGender.setImageResource(genderIconResId);
            } catch (Throwable e) {
                // in case of failure, log it and return the view as is.
                Logger.logError("e: " + e);
            }

            return convertView;
        }
    }

}
