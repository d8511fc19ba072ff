package com.belrovex.ochat.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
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
import com.belrovex.ochat.share.MediaCache;
import com.belrovex.ochat.share.StatusHolder;

public class Application extends android.app.Application {

	int idleSeconds = 0;
	private Activity lastActivity;

    @Override
    public void onCreate() {
        super.onCreate();

		// Every later step reads AppGlobals.context, so it is set before anything else runs.
		AppGlobals.context = this;

        AppGlobals.displayMetrics = getResources().getDisplayMetrics();
        AppGlobals.errorMessages = new ErrorMessages(this);

		Logger.logDebug("widthPix: " + AppGlobals.displayMetrics.widthPixels + ", heightPix: " + AppGlobals.displayMetrics.heightPixels);
		Logger.logDebug("metri. 倍数: " + AppGlobals.displayMetrics.density + ", 密度: " + AppGlobals.displayMetrics.densityDpi);

		DeviceInfo.init(this);

		// Shared preferences file "store" is private to this app.
		AppGlobals.preferences = getApplicationContext().getSharedPreferences("store", Context.MODE_PRIVATE);
		AppGlobals.primaryHandler = new MediaCache(this,"chat/image");
		AppGlobals.secondaryHandler = new MediaCache(this,"chat/audio");
		// Holders need the preferences above, so they are created after them.
		AppGlobals.statusHolder = new StatusHolder(this);

        // image loader configuration with default display options
        e_2 config = new e_2.a_2(this).a(
						new c_2.a_2()
                                .a(R.drawable.download_image_icon)
                                .a()
                                .b()
                                .c()
                                .d()
				).a().b().c().d();

        // Installs the config on the loader singleton; image loads before this point would have no
        // config.
        d_2.a().a(config);

		EmojiManager.getInstance().loadEmojis(this);

		// Registers the connection listener so connect, disconnect and packet callbacks turn into
		// bus events.
		cn.a.a.c netClient = cn.a.a.c.d();
		netClient.a(new ConnectionListener(this), this, getClass().getName());

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		de.a.a.c eventBus = de.a.a.c.a();
		// Registers this Application on the bus so the onEventMainThread handlers below receive
		// events.
		eventBus.a(this);

		// Both loops run for the whole process life and never stop.
		new Thread(new HeartbeatRunnable(this)).start();
		new Thread(new IdleTimerRunnable(this)).start();
    }

	/**
	 * Runs on the main thread, so touching activities here is allowed.
	 */
	public void onEventMainThread(Event event) {
		Logger.logDebug("event: " + event);

		switch (event.code) {
			// an activity came to the foreground
			case 201:
				// retryCount 1 marks the app as in the foreground; the heartbeat and idle timer
				// both read it.
				AppGlobals.retryCount = 1;
				sendHeartbeat();
				// Kept so case 101 has an activity to start the connecting screen from.
				lastActivity = (Activity)event.extras.get("from_activity");
				if (!AppGlobals.apiClient.isLoggedIn()) {
					de.a.a.c.a().c(new Event(101));
				}
				break;

			// connection lost
			case 2:
				AppGlobals.apiClient.refreshSession();
				// Shows the connecting screen only while in the foreground.
				if (AppGlobals.retryCount == 1) {
					de.a.a.c.a().c(new Event(101));
				}
				break;

			// app went to the background
			case 202:
				// retryCount 0 marks background; the next heartbeat reports active 0 and the idle
				// timer starts counting.
				AppGlobals.retryCount = 0;
				sendHeartbeat();
				break;

			// logged in
			case 5:
                // The push alias is the user id as a string, so pushes can target this user.
                JPushInterface.setAlias(this, String.valueOf(AppGlobals.apiClient.userId), new AliasCallback(this));
				com.b.a.b_2.a(String.valueOf(AppGlobals.apiClient.userId));
				break;

			// show the connecting screen
			case 101:
                Intent i = new Intent(this, ConnectingActivity.class);
                if (!AppGlobals.initialized) {
                    // lastActivity stays null until a 201 event has been handled.
                    lastActivity.startActivity(i);
                }
                break;
		}
	}

	public void onEventMainThread(PacketEvent event) {
		switch (event.code) {
			// red points changed
			case 10004:
				try {
					OChatProto.Evt_RedPointsChanged evt = OChatProto.Evt_RedPointsChanged.parseFrom(event.packet.g);
					if (evt.getRedPoints().hasFriendApply()) {
						AppGlobals.apiClient.redPoints.friendApply = evt.getRedPoints().getFriendApply();
					}
					de.a.a.c.a().c(new Event(1001));
				} catch (Throwable e) {
					Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
				}
				break;
		}
	}

    /**
     * Sends nothing when the client reports not connected; active is 1 only in the foreground.
     */
    static void sendHeartbeat() {
        cn.a.a.c netClient = cn.a.a.c.d();
        if (netClient.h()) {
            OChatProto.Req_Heartbeat.Builder hb = OChatProto.Req_Heartbeat.newBuilder();
            hb.setActive(AppGlobals.retryCount == 1 ? 1 : 0);
            cn.a.b.a_2 req = new cn.a.b.a_2();
            req.d = 3;
            req.g = hb.build().toByteArray();
            netClient.c(req);
        }
    }
}
