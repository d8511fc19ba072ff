/*
 * Starts the app and reacts to app-wide bus events. onCreate fills the shared AppGlobals, sets up
 * image loading, emoji, the network client, push and the event bus, then starts the heartbeat and
 * idle-timer threads. The handlers keep AppGlobals.foregroundState current and send a heartbeat on
 * each change. They request the connecting screen when no one is logged in or the link drops in
 * the foreground, and register the push alias on login. Red-point packets become event 1001.
 */
package com.belrovex.ochat.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belrovex.ochat.R;
import com.belrovex.ochat.activities.ConnectingActivity;
import com.belrovex.ochat.emoji.EmojiManager;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.events.PacketEvent;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.DeviceInfo;
import com.belrovex.ochat.share.ErrorMessages;
import com.belrovex.ochat.share.Logger;
import com.belrovex.ochat.share.RemoteFileLoader;
import com.belrovex.ochat.share.DownloadHelper;

public class Application extends android.app.Application {

	/**
	 * Seconds spent in the background. IdleTimerRunnable adds one each second and resets it to 0
	 * in the foreground; at 180, three minutes, that thread closes the connection.
	 */
	int idleSeconds = 0;
	private Activity lastActivity;

    @Override
    public void onCreate() {
        super.onCreate();

		AppGlobals.context = this;

        AppGlobals.displayMetrics = getResources().getDisplayMetrics();
        AppGlobals.errorMessages = new ErrorMessages(this);

		Logger.logDebug("widthPix: " + AppGlobals.displayMetrics.widthPixels + ", heightPix: " + AppGlobals.displayMetrics.heightPixels);
		Logger.logDebug("metri. 倍数: " + AppGlobals.displayMetrics.density + ", 密度: " + AppGlobals.displayMetrics.densityDpi);

		DeviceInfo.init(this);

		AppGlobals.preferences = getApplicationContext().getSharedPreferences("store", Context.MODE_PRIVATE);
		AppGlobals.imageFileLoader = new RemoteFileLoader(this,"chat/image");
		AppGlobals.audioFileLoader = new RemoteFileLoader(this,"chat/audio");
		AppGlobals.downloadHelper = new DownloadHelper(this);

        // image loader configuration with default display options
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.download_image_icon)
                                .resetViewBeforeLoading(true)
                                .cacheInMemory(true)
                                .cacheOnDisc(true)
                                .build()
				).denyCacheImageMultipleSizesInMemory().threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).build();

        // The singleton is initialized here, before any displayImage call such as those in
        // GroupsFragment rows. Its pool runs 3 threads at Thread.NORM_PRIORITY - 2, which is 3.
        ImageLoader.getInstance().init(config);

		EmojiManager.getInstance().loadEmojis(this);

		cn.net.client.NetworkClient netClient = cn.net.client.NetworkClient.getInstance();
		// ConnectionListener reports connection changes to this class only over the bus, as Event
		// 1 and 2 and one PacketEvent per packet.
		netClient.init(new ConnectionListener(this), this, getClass().getName());

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
		// Registering makes EventBus run both onEventMainThread methods on the main thread, so
		// they may touch activities and views.
		eventBus.register(this);

		new Thread(new HeartbeatRunnable(this)).start();
		new Thread(new IdleTimerRunnable(this)).start();
    }

	public void onEventMainThread(Event event) {
		Logger.logDebug("event: " + event);

		switch (event.code) {
			// an activity came to the foreground
			case 201:
				// foregroundState 1 marks the app as in the foreground; the heartbeat and idle timer
				// both read it.
				AppGlobals.foregroundState = 1;
				sendHeartbeat();
				lastActivity = (Activity)event.extras.get("from_activity");
				// lastActivity is recorded before this, because event 101 launches the connecting
				// screen from it.
				if (!AppGlobals.userProfile.isLoggedIn()) {
					de.greenrobot.event.EventBus.getDefault().post(new Event(101));
				}
				break;

			// connection lost
			case 2:
				// The session is refreshed on every disconnect, but the connecting screen is
				// requested only while in the foreground.
				AppGlobals.userProfile.refreshSession();
				if (AppGlobals.foregroundState == 1) {
					de.greenrobot.event.EventBus.getDefault().post(new Event(101));
				}
				break;

			// app went to the background
			case 202:
				// foregroundState 0 marks background; the next heartbeat reports active 0 and the idle
				// timer starts counting.
				AppGlobals.foregroundState = 0;
				sendHeartbeat();
				break;

			// logged in
			case 5:
                // The push alias is the user id as a decimal string.
                JPushInterface.setAlias(this, String.valueOf(AppGlobals.userProfile.uid), new AliasCallback(this));
				com.b.a.b_2.a(String.valueOf(AppGlobals.userProfile.uid));
				break;

			// show the connecting screen
			case 101:
                Intent intent = new Intent(this, ConnectingActivity.class);
                // The screen is shown only before initialization finishes, and only from the
                // activity that the last event 201 recorded.
                if (!AppGlobals.initialized) {
                    lastActivity.startActivity(intent);
                }
                break;
		}
	}

	public void onEventMainThread(PacketEvent event) {
		switch (event.code) {
			// red points changed
			case 10004:
				try {
					// Only friendApply is copied, and only when present, so an absent field keeps
					// the old count. Event 1001 then makes FriendsFragment redraw it; a parse
					// failure is logged and posts nothing.
					OChatProto.Evt_RedPointsChanged evt = OChatProto.Evt_RedPointsChanged.parseFrom(event.packet.body);
					if (evt.getRedPoints().hasFriendApply()) {
						AppGlobals.userProfile.redPoints.friendApply = evt.getRedPoints().getFriendApply();
					}
					de.greenrobot.event.EventBus.getDefault().post(new Event(1001));
				} catch (Throwable e) {
					Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
				}
				break;
		}
	}

    /**
     * Sends command 3 with active 1 in the foreground and 0 otherwise, and does nothing while
     * disconnected. HeartbeatRunnable calls it from its own thread.
     */
    static void sendHeartbeat() {
        cn.net.client.NetworkClient netClient = cn.net.client.NetworkClient.getInstance();
        if (netClient.isConnected()) {
            OChatProto.Req_Heartbeat.Builder hb = OChatProto.Req_Heartbeat.newBuilder();
            hb.setActive(AppGlobals.foregroundState == 1 ? 1 : 0);
            cn.net.packet.OutgoingRequest req = new cn.net.packet.OutgoingRequest();
            req.command = 3;
            req.body = hb.build().toByteArray();
            netClient.send(req);
        }
    }
}
