package com.belrovex.ochat.modules.chat.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.belrovex.ochat.R;
import com.belrovex.ochat.emoji.EmojiInfo;
import com.belrovex.ochat.emoji.EmojiManager;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.events.PacketEvent;
import com.belrovex.ochat.modules.chat.MessageFactory;
import com.belrovex.ochat.modules.chat.MessageListAdapter;
import com.belrovex.ochat.modules.chat.adapters.ChatAppPagerAdapter;
import com.belrovex.ochat.modules.chat.adapters.EmojiPagerAdapter;
import com.belrovex.ochat.modules.chat.message.BaseMessage;
import com.belrovex.ochat.modules.chat.message.ImageMessage;
import com.belrovex.ochat.modules.chat.message.InfoMessage;
import com.belrovex.ochat.modules.chat.message.MessageItem;
import com.belrovex.ochat.modules.chat.message.TextMessage;
import com.belrovex.ochat.modules.chat.message.VoiceMessage;
import com.belrovex.ochat.modules.chat.message2.ChatEvent;
import com.belrovex.ochat.modules.chat.voice.VoiceRecorder;
import com.belrovex.ochat.proto.OChatProto.Evt_RecvMsg;
import com.belrovex.ochat.proto.OChatProto.MsgForRecv;
import com.belrovex.ochat.proto.OChatProto.Req_GetMsgList;
import com.belrovex.ochat.proto.OChatProto.Rsp_GetMsgList;
import com.belrovex.ochat.proto.OChatProto.UserForChat;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import cn.net.client.NetworkClient;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;
import me.maxwin.view.XListView;

/**
 * The chat screen of one group: its message list, history paging, text/emoji/image/voice input
 * and the messages received for it. Input modes: 1 text, 2 voice, 3 text with the apps panel.
 */
public class BaseChatActivity extends BaseActivity {

    /**
     * Messages asked for in one history page.
     */
    static final int PAGE_SIZE = 20;

    /**
     * A message more than this many seconds after the previous one shows its time.
     */
    static final int SHOW_TIME_GAP_SECONDS = 5 * 60;

    // null while no group is open (random chat before a match)
    String groupId;

    /**
     * Id of the oldest message loaded; older pages are asked for from it. null before the first
     * page.
     */
    public String pendingKey;

    /**
     * One of 1, 2 or 3, always set through setInputMode.
     */
    public int inputMode;

    public EditText inputField;
    public View emojiPanel;
    public ViewPager emojiPager;
    public EmojiPagerAdapter emojiAdapter;
    public CirclePageIndicator pagerIndicator;

    /**
     * The voice panel (hold to talk) and the text panel (input field, emoji, send).
     */
    public View voicePanel;
    public View textPanel;

    public View appPanel;
    public ViewPager appPager;
    public Button modeButton;
    public Button voiceButton;
    public Button sendButton;

    public KeyboardHelper keyboardHelper;
    public VoiceRecorder voiceRecorder;

    XListView chatListView;
    /**
     * The adapter holds this list object; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    public List<MessageItem> messages = new ArrayList<MessageItem>();
    public MessageListAdapter messageAdapter;

    // the last read mark posted, so the same one is not posted twice
    String lastReadMsgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);

        groupId = getIntent().getStringExtra("group_id");

        chatListView = (XListView) findViewById(R.id.lvChatList);
        messageAdapter = new MessageListAdapter(this, messages);
        chatListView.setAdapter(messageAdapter);
        // Older pages load by pulling down; there is no load-more at the bottom.
        chatListView.setPullLoadEnable(false);
        chatListView.setPullRefreshEnable(true);
        chatListView.setXListViewListener(new ChatRefreshListener(this));
        chatListView.setOnTouchListener(new ChatTouchListener(this));

        inputField = (EditText) findViewById(R.id.etInput);
        inputField.setOnFocusChangeListener(new InputFocusListener(this));
        inputField.setOnTouchListener(new TouchBlurListener(this));

        voicePanel = findViewById(R.id.llVoicePanel);
        textPanel = findViewById(R.id.llTextPanel);

        modeButton = (Button) findViewById(R.id.btnInputMode);
        modeButton.setOnClickListener(new ModeToggleListener(this));
        findViewById(R.id.btnEmoji).setOnClickListener(new EmojiToggleListener(this));
        findViewById(R.id.btnApps).setOnClickListener(new ChatPanelListener(this));
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new SendClickListener());
        voiceButton = (Button) findViewById(R.id.btnVoice);
        voiceButton.setOnTouchListener(new VoiceTouchListener());

        emojiPanel = findViewById(R.id.llEmojiPanel);
        emojiPager = (ViewPager) findViewById(R.id.vpEmoji);
        pagerIndicator = (CirclePageIndicator) findViewById(R.id.cpiEmoji);
        // The pager is given this adapter only when the emoji panel opens.
        emojiAdapter = new EmojiPagerAdapter(this);

        appPanel = findViewById(R.id.llAppPanel);
        appPager = (ViewPager) findViewById(R.id.vpApps);
        appPager.setAdapter(new ChatAppPagerAdapter(this, buildApps()));

        keyboardHelper = new KeyboardHelper(findViewById(R.id.llChatRoot));
        // Recordings are kept under chat/voice in the app's external files directory.
        voiceRecorder = new VoiceRecorder(getExternalFilesDir(null).getAbsolutePath() + "/chat/voice");

        // The screen always opens in text mode, with the emoji and apps panels closed.
        setInputMode(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the open group's messages are not notified while this screen is up
        AppGlobals.openGroupId = groupId;
        // Marks messages that arrived while the screen was in the background.
        postReadMark();
    }

    @Override
    protected void onPause() {
        // A recording still running when the screen leaves the front is dropped, not sent.
        if (voiceRecorder.isRecording()) {
            voiceRecorder.cancel();
        }
        AppGlobals.openGroupId = null;
        super.onPause();
    }

    /**
     * Apps of the apps panel: "id" is what ChatAppClickListener acts on, "bg" the icon.
     */
    private List<Map<String, Object>> buildApps() {
        List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();

        Map<String, Object> pic = new HashMap<String, Object>();
        pic.put("id", "pic");
        pic.put("title", getString(R.string.chat_app_pic_txt));
        pic.put("bg", R.drawable.download_image_icon);
        apps.add(pic);

        Map<String, Object> emoji = new HashMap<String, Object>();
        emoji.put("id", "emoji");
        emoji.put("title", getString(R.string.chat_app_emoji_txt));
        emoji.put("bg", R.drawable.emoji_1);
        apps.add(emoji);

        return apps;
    }

    public XListView getChatListView() {
        return chatListView;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String id) {
        groupId = id;
        // In the background the global stays null; onResume sets it from groupId later.
        if (isActive()) {
            AppGlobals.openGroupId = id;
        }
    }

    /**
     * 1: text, 2: voice (hold to talk), 3: text with the apps panel. Every mode closes the emoji
     * panel.
     */
    public void setInputMode(int mode) {
        inputMode = mode;
        emojiPanel.setVisibility(View.GONE);
        if (mode == 2) {
            // Input focus is dropped when switching to voice.
            inputField.clearFocus();
            appPanel.setVisibility(View.GONE);
            textPanel.setVisibility(View.GONE);
            voicePanel.setVisibility(View.VISIBLE);
            modeButton.setText(R.string.chat_text_mode_txt);
        } else {
            voicePanel.setVisibility(View.GONE);
            textPanel.setVisibility(View.VISIBLE);
            modeButton.setText(R.string.chat_voice_mode_txt);
            if (mode == 3) {
                // Input focus is dropped when the apps panel opens.
                inputField.clearFocus();
                appPanel.setVisibility(View.VISIBLE);
            } else {
                appPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the apps panel, or closes it back to text input.
     */
    public void toggleInputMode() {
        if (inputMode == 3) {
            setInputMode(1);
        } else {
            setInputMode(3);
        }
    }

    public void showEmojiPanel() {
        // Mode 1 closes the apps panel and hides the emoji panel, which the next lines open again.
        setInputMode(1);
        inputField.clearFocus();
        emojiPanel.setVisibility(View.VISIBLE);
        // The adapter is set again on every open.
        emojiPager.setAdapter(emojiAdapter);
        pagerIndicator.setViewPager(emojiPager);
        pagerIndicator.invalidate();
    }

    /**
     * An emoji cell puts its text in at the cursor; the delete cell removes the emoji or the
     * character before the cursor; a blank cell does nothing.
     */
    public void onEmojiSelected(int page, int position) {
        EmojiInfo emoji = EmojiManager.getInstance().pages.get(page).get(position);
        Editable editable = inputField.getText();
        // With no selection the start is -1, and the text then goes at the end.
        int cursor = inputField.getSelectionStart();
        if (cursor < 0) {
            cursor = editable.length();
        }

        // The delete cell is known by its drawable, not by its text.
        if (emoji.getResId() == com.belrovex.ochat.emoji.R.drawable.del_btn) {
            if (cursor == 0) {
                return;
            }
            String before = editable.subSequence(0, cursor).toString();
            int start = cursor - 1;
            // For "hi[x]" with the cursor at 5, if "[x]" is an emoji's text, characters 2 to 5 go.
            // Otherwise only the "]" goes.
            if (before.endsWith("]")) {
                int open = before.lastIndexOf("[");
                if (open >= 0 && isEmojiText(before.substring(open))) {
                    start = open;
                }
            }
            editable.delete(start, cursor);
        } else if (emoji.getText() != null) {
            // Inserted as a spannable, so the emoji shows as an image and still reads as its text.
            editable.insert(cursor, EmojiManager.getInstance().toSpannable(this, emoji.getText()));
        }
    }

    private boolean isEmojiText(String text) {
        for (List<EmojiInfo> page : EmojiManager.getInstance().pages) {
            for (EmojiInfo emoji : page) {
                if (text.equals(emoji.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a colored info line (InfoMessage.InfoType) at the end of the chat list.
     */
    public void showInfo(String text, int type) {
        InfoMessage info = new InfoMessage(this, type);
        info.text = text;
        appendItem(info);
    }

    /**
     * Asks for a page of history: direction 0 the newest page, -1 the page older than key.
     */
    public void loadMessages(int direction, String key) {
        // With no group open nothing is asked for, and the pull just ends.
        if (groupId == null) {
            chatListView.a();
            return;
        }
        Req_GetMsgList.Builder builder = Req_GetMsgList.newBuilder();
        builder.setGroupId(groupId);
        builder.setDirection(direction);
        // A null key with direction 0 asks for the newest page.
        if (key != null) {
            builder.setMsgId(key);
        }
        builder.setCount(PAGE_SIZE);
        OutgoingRequest req = new OutgoingRequest();
        // Command 104 asks for the message list; the answer comes to MessageListCallback.
        req.command = 104;
        req.body = builder.build().toByteArray();
        NetworkClient.getInstance().send(req, new MessageListCallback(direction), this);
    }

    /**
     * Puts a loaded page (oldest first) before the messages shown; the oldest becomes pendingKey.
     */
    void onMessagesLoaded(int direction, List<MsgForRecv> page) {
        // Copied because the list from a parsed message cannot be sorted in place.
        List<MsgForRecv> sorted = new ArrayList<MsgForRecv>(page);
        Collections.sort(sorted, new Comparator<MsgForRecv>() {
            @Override
            public int compare(MsgForRecv a, MsgForRecv b) {
                // Sorted oldest first by create time, whatever order the server sent.
                return Long.compare(a.getCreateTime(), b.getCreateTime());
            }
        });
        // An empty page keeps the old key, so the next pull asks from the same message.
        if (!sorted.isEmpty()) {
            pendingKey = sorted.get(0).getId();
        }

        List<MessageItem> loaded = new ArrayList<MessageItem>();
        for (MsgForRecv raw : sorted) {
            // Skips messages already shown, for example one that came in live and is also in the
            // page.
            if (findMessage(raw.getId()) != null) {
                continue;
            }
            // Messages the factory returns null for are left out.
            BaseMessage message = MessageFactory.create(this, raw);
            if (message != null) {
                loaded.add(message);
            }
        }
        // The page goes in front of everything shown, info lines included.
        messages.addAll(0, loaded);
        updateTimeFlags();
        messageAdapter.notifyDataSetChanged();

        // With one header and 20 new rows, an older page selects position 20, which is the newest
        // new row.
        if (direction == 0) {
            scrollToLast();
            postReadMark();
        } else {
            // the newest message of the page just added comes first, the ones shown before under it
            chatListView.setSelection(chatListView.getHeaderViewsCount() + loaded.size() - 1);
        }
    }

    BaseMessage findMessage(String messageId) {
        for (MessageItem item : messages) {
            if (item instanceof BaseMessage && ((BaseMessage) item).messageId.equals(messageId)) {
                return (BaseMessage) item;
            }
        }
        return null;
    }

    /**
     * The first message and any message well after the one before it show their time.
     */
    void updateTimeFlags() {
        BaseMessage previous = null;
        for (MessageItem item : messages) {
            if (item instanceof BaseMessage) {
                BaseMessage message = (BaseMessage) item;
                // A gap of 301 seconds shows the time; a gap of exactly 300 does not. Info lines
                // are skipped and do not reset the chain.
                message.showTime = previous == null
                        || message.timestamp - previous.timestamp > SHOW_TIME_GAP_SECONDS;
                previous = message;
            }
        }
    }

    void appendItem(MessageItem item) {
        messages.add(item);
        updateTimeFlags();
        messageAdapter.notifyDataSetChanged();
        scrollToLast();
    }

    /**
     * Shows the last message; the list's header comes before the messages.
     */
    void scrollToLast() {
        // With one header and 5 messages this selects position 5; with no messages it selects the
        // header.
        chatListView.setSelection(chatListView.getHeaderViewsCount() + messages.size() - 1);
    }

    /**
     * Posts event 1003 for the newest message shown that has a server id, while the screen is up.
     */
    void postReadMark() {
        // Only while the screen is up, so messages are not marked read while it is hidden.
        if (groupId == null || !isActive()) {
            return;
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageItem item = messages.get(i);
            // Local messages have no server id yet, so the mark never points at them.
            if (item instanceof BaseMessage && !((BaseMessage) item).isLocal()) {
                String msgId = ((BaseMessage) item).messageId;
                // Posting the same id twice is avoided, for example on a resume with no new
                // messages.
                if (!msgId.equals(lastReadMsgId)) {
                    lastReadMsgId = msgId;
                    Event event = new Event(1003);
                    event.extras.put("group_id", groupId);
                    event.extras.put("msg_id", msgId);
                    EventBus.getDefault().post(event);
                }
                // Stops at the newest message with a server id, whether or not an event was posted
                // for it.
                return;
            }
        }
    }

    /**
     * The user as the sender of the messages sent from here.
     */
    UserForChat selfUser() {
        UserForChat.Builder builder = UserForChat.newBuilder();
        builder.setId(AppGlobals.userProfile.uid);
        builder.setGender(AppGlobals.userProfile.gender);
        // Protobuf setters do not take null, so unset nick or portrait fields are left out.
        if (AppGlobals.userProfile.nick != null) {
            builder.setNick(AppGlobals.userProfile.nick);
        }
        if (AppGlobals.userProfile.portrait != null) {
            builder.setPortrait(AppGlobals.userProfile.portrait);
        }
        return builder.build();
    }

    /**
     * A message from the user joins the list; its SendTask starts when its row is first shown.
     */
    void sendMessage(BaseMessage message) {
        message.sender = selfUser();
        message.groupId = groupId;
        appendItem(message);
    }

    void sendText(String text) {
        TextMessage message = new TextMessage(this, null);
        message.text = text;
        sendMessage(message);
    }

    void sendImage(String path) {
        ImageMessage message = new ImageMessage(this, null);
        message.localPath = path;
        sendMessage(message);
    }

    void sendVoice(String path) {
        VoiceMessage message = new VoiceMessage(this, null);
        message.filePath = path;
        sendMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request 1: the picture picked in SelectPicPopupWindow
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && groupId != null) {
            // A result without the image Uri sends nothing.
            Uri imageUri = data.getParcelableExtra("imageUri");
            Logger.logDebug("imageUri: " + imageUri);
            if (imageUri == null) {
                return;
            }
            // A Uri that does not resolve to a file path sends nothing.
            String path = CommonUtils.getFilePathFromUri(this, imageUri);
            if (path != null) {
                sendImage(path);
            }
        }
    }

    /**
     * A received message of the open group joins the list; the user's own come back from the
     * server too and are left out, as their rows are already shown.
     */
    public void onEventMainThread(PacketEvent event) {
        // Only code 10001, a received message, is handled here.
        if (event.code != 10001) {
            return;
        }
        try {
            // The same event reaches every chat screen; each one keeps only its own group.
            MsgForRecv raw = Evt_RecvMsg.parseFrom(event.packet.body).getMsg();
            // The user's own messages are skipped, because their rows were added when they were
            // sent.
            if (groupId == null || !groupId.equals(raw.getGroupId()) || findMessage(raw.getId()) != null
                    || raw.getSender().getId() == AppGlobals.userProfile.uid) {
                return;
            }
            BaseMessage message = MessageFactory.create(this, raw);
            if (message != null) {
                appendItem(message);
                postReadMark();
            }
        } catch (Throwable e) {
            // A packet that fails to parse is only logged, and the screen stays as it was.
            Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
        }
    }

    /**
     * Voice recorder events; only the screen in front records.
     */
    public void onEventMainThread(ChatEvent event) {
        // Every chat screen gets these events, so only the one in front reacts.
        if (!isActive()) {
            return;
        }
        switch (event.what) {
            // started
            case 301:
                voiceButton.setText(R.string.voice_release_txt);
                break;
            // stopped, cancelled
            case 302:
            case 304:
                voiceButton.setText(R.string.voice_press_txt);
                break;
            // done
            case 303:
                // Code 303 means the recording finished, so its file is sent as a voice message.
                sendVoice(voiceRecorder.getFilePath());
                break;
            // too short
            case 305:
                showInfo(getString(R.string.voice_too_short_txt), InfoMessage.InfoType.GRAY);
                break;
        }
    }

    /**
     * Tells whether the soft keyboard is up, from how much of the window it covers; when it comes
     * up the text panel is shown.
     */
    public final class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

        final View rootView;
        boolean shown = false;

        KeyboardHelper(View rootView) {
            this.rootView = rootView;
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        public boolean isKeyboardShown() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            // For a window 1920 high with 1000 visible, 920 is more than 480, so the keyboard
            // counts as up.
            int windowHeight = rootView.getRootView().getHeight();
            // a keyboard covers more than a quarter of the window
            return windowHeight - visible.height() > windowHeight / 4;
        }

        @Override
        public void onGlobalLayout() {
            boolean nowShown = isKeyboardShown();
            // Posted only when the keyboard goes from hidden to shown, not on every layout pass.
            if (nowShown && !shown) {
                mainHandler.post(new ToggleViewRunnable(BaseChatActivity.this));
            }
            shown = nowShown;
        }
    }

    /**
     * Handles the history answer; every outcome ends the list's refresh.
     */
    final class MessageListCallback extends NetworkClient.NetCallback {

        final int direction;

        MessageListCallback(int direction) {
            this.direction = direction;
        }

        @Override
        public void onResponse(IncomingResponse response) {
            // The refresh ends before the result is checked, so errors end it too.
            chatListView.a();
            chatListView.setRefreshTime(getString(R.string.recent_refresh_txt));

            OutgoingRequest rsp = (OutgoingRequest) response;
            // A non-zero errorCode is shown as a toast, and no page is added.
            if (rsp.errorCode != 0) {
                CommonUtils.showErrorToast(BaseChatActivity.this, rsp.errorCode);
                return;
            }
            try {
                List<MsgForRecv> page = new ArrayList<MsgForRecv>();
                // An empty body counts as an empty page, not as an error.
                if (rsp.body != null && rsp.body.length != 0) {
                    page = Rsp_GetMsgList.parseFrom(rsp.body).getMsgListList();
                }
                onMessagesLoaded(direction, page);
            } catch (Exception e) {
                Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
                // A parse failure shows code -102; onError uses -100 and onTimeout -101.
                CommonUtils.showErrorToast(BaseChatActivity.this, -102);
            }
        }

        @Override
        public void onError(int code) {
            chatListView.a();
            CommonUtils.showErrorToast(BaseChatActivity.this, -100);
        }

        @Override
        public void onTimeout() {
            chatListView.a();
            CommonUtils.showErrorToast(BaseChatActivity.this, -101);
        }
    }

    /**
     * Sends the typed text and empties the field.
     */
    final class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String text = inputField.getText().toString();
            // Blank text is not sent, but sent text keeps its spaces.
            if (groupId == null || text.trim().length() == 0) {
                return;
            }
            sendText(text);
            inputField.setText("");
        }
    }

    /**
     * Hold to talk: down starts recording, up sends it, up above the button or a cancel drops it.
     */
    final class VoiceTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // With no group open, or while already recording, a press starts nothing.
                    if (groupId != null && !voiceRecorder.isRecording()) {
                        // A recorder that failed to start is cancelled so it does not stay half
                        // started.
                        if (!voiceRecorder.start()) {
                            voiceRecorder.cancel();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (voiceRecorder.isRecording()) {
                        // A negative Y means the finger was lifted above the button's top edge.
                        if (event.getY() < 0) {
                            voiceRecorder.cancel();
                        } else {
                            voiceRecorder.stop();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (voiceRecorder.isRecording()) {
                        voiceRecorder.cancel();
                    }
                    break;
            }
            // Returning false leaves the button's own touch handling in place.
            return false;
        }
    }

}
