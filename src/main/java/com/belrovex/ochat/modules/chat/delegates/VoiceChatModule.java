/*
 * Chat module for random voice matching that drives a three-state match cycle: 0 none, 1 matching,
 * 2 paired. The menu's switch item breaks any current pair, enters matching with a fresh token and
 * sends a match request. requestMatch then schedules MatchTimeoutRunnable to resend every 10
 * seconds while that token stays current. Server PacketEvents move the state to paired or back to
 * none, and setMatchState keeps the slot 10 waiting dialog and the activity's group id in step
 * with each transition. onCreate has to run first because it registers that dialog and the event
 * subscription.
 */
package com.belrovex.ochat.modules.chat.delegates;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.events.PacketEvent;
import com.belrovex.ochat.modules.chat.activities.BaseChatActivity;
import com.belrovex.ochat.modules.chat.message.InfoMessage.InfoType;
import com.belrovex.ochat.proto.OChatProto.Evt_RandMatchPairBroken;
import com.belrovex.ochat.proto.OChatProto.Evt_RandMatchResult;
import com.belrovex.ochat.proto.OChatProto.Req_RandMatchBreakPair;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

public final class VoiceChatModule extends ChatModule {

    // 0: none, 1: matching, 2: paired
    protected int matchState;

    /**
     * Set to the current time in milliseconds on each switch. Pending MatchTimeoutRunnables
     * compare against it, so a new switch ends the resends of the previous one.
     */
    protected long matchToken;

    public VoiceChatModule(BaseChatActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        matchState = 0;
        String title = activity.getString(R.string.waiting_match_txt);
        ProcessingDialog dlg = ProcessingDialog.createWithMessage(activity, title);
        // Cancelling the waiting dialog goes through MatchCancelListener, which resets to 0 and
        // tells the server unless already paired.
        dlg.setOnCancelListener(new MatchCancelListener(this));
        // Dialog slot 10 is the same id that showRegisteredDialog and dismissRegisteredDialog use in setMatchState.
        activity.putDialog(10, dlg);

        // we don't need a pull refresh listener for chat list.
        activity.getChatListView().setPullRefreshEnable(false);
        activity.showInfo(activity.getString(R.string.remind_start_match_txt), InfoType.YELLOW);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(activity.getString(R.string.switch_pair_txt)).setIcon(R.drawable.av_shuffle)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            // 切换配对
            case 0:
                // if paired, cancel current paired before switch to next pair
                // immediately.
                if (matchState == 2) {
                    // breakPair reads the current group id, so it must run before setMatchState(1)
                    // clears it to null.
                    breakPair();
                }
                setMatchState(1);
                // For example, a tap at time T stores token T; a runnable from an earlier tap
                // holding T-5000 no longer matches and stops resending.
                matchToken = System.currentTimeMillis();
                requestMatch(matchToken);
                return true;

            // 后退
            case android.R.id.home:
                activity.finish();
                return true;

            default:
                return true;
        }
    }

    @Override
    public void onDestroy() {
        // A live pair is broken while the group id is still set and before the base class
        // unregisters from the event bus.
        if (matchState == 2) {
            breakPair();
        }
        super.onDestroy();
    }

    /**
     * Set match state and related things.
     */
    void setMatchState(int state) {
        // Repeated states are ignored, so showRegisteredDialog and dismissRegisteredDialog run once per transition.
        if (matchState == state) {
            // just omit it if we don't have state change;
            return;
        }

        matchState = state;
        switch (matchState) {
            case 0: {
                // Both 0 and 1 clear the group id; only the paired state keeps one, which the
                // 10002 event stores.
                activity.setGroupId(null);
                activity.dismissRegisteredDialog(10);
            }
                break;

            case 1: {
                activity.setGroupId(null);
                activity.showRegisteredDialog(10);
            }
                break;

            case 2: {
                activity.dismissRegisteredDialog(10);
            }
                break;
        }
    }

    /**
     * Send request to start match two users into same room.
     */
    void requestMatch(long token) {
        OutgoingRequest req = new OutgoingRequest();
        req.command = 601;
        NetworkClient.getInstance().send(req, new MatchStartCallback(this), this);
        // resend the request if still matching with the same token after 10 seconds
        activity.mainHandler.postDelayed(new MatchTimeoutRunnable(this, token), 10 * 1000);
    }

    /**
     * Send request to break current paired user.
     */
    private void breakPair() {
        // 通知服务器断开配对
        Req_RandMatchBreakPair.Builder builder = Req_RandMatchBreakPair.newBuilder();
        builder.setGroupId(activity.getGroupId());
        OutgoingRequest req = new OutgoingRequest();
        req.command = 603;
        req.body = builder.build().toByteArray();
        // The reply goes to BreakPairCallback. No local state changes here; callers set the next
        // state themselves.
        NetworkClient.getInstance().send(req, new BreakPairCallback(this), this);
    }

    /**
     * EventBus calls this for posted PacketEvents because the base onCreate registered the module,
     * and the method name makes it run on the main thread.
     */
    public void onEventMainThread(PacketEvent event) {
        try {
            switch (event.code) {
            // RAND MATCH EVENT
                case 10002: {
                    // Switching to 2 dismisses the waiting dialog before the matched group id from
                    // the event body is stored.
                    setMatchState(2);
                    Evt_RandMatchResult evt = Evt_RandMatchResult.parseFrom(event.packet.body);
                    activity.setGroupId(evt.getGroupId());
                    activity.showInfo(activity.getString(R.string.remind_matched_txt), InfoType.GREEN);
                    break;
                }
                case 10003: {
                    Evt_RandMatchPairBroken evt = Evt_RandMatchPairBroken.parseFrom(event.packet.body);
                    // Only a break for the current group sent by another uid is handled here; a
                    // break this user started is reported by BreakPairCallback instead.
                    if (evt.getGroupId().equals(activity.getGroupId())
                            && evt.getFromUid() != AppGlobals.userProfile.uid) {
                        setMatchState(0);
                        String txt = activity.getString(R.string.remind_pair_broken_by_remote_txt);
                        activity.showInfo(txt, InfoType.RED);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Parse failures on either event are logged and shown as code -102.
            Logger.logError(CommonUtils.stackTraceToString(e));
            CommonUtils.showErrorToast(activity, -102);
        }

    }

}
