package com.belrovex.ochat.contact;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;

import de.greenrobot.event.EventBus;

/**
 * The user of this app (AppGlobals.userProfile). ConnectingRegisterCallback fills the fields from
 * the register answer and then posts event 5; from that event until refreshSession() the user
 * counts as logged in.
 */
public final class UserProfile {
	public int uid;
	public String password;
	public String nick;
	public int gender;
	public String portrait;
	public RedPoints redPoints = new RedPoints();
	/**
	 * Bits 0x01, 0x02 and 0x04 enable the hall's random chat, rooms and find love.
	 */
	public int controlFlags;
	/**
	 * Set for a newly registered user; MainActivity then offers to edit the profile once.
	 */
	public boolean fresh;

	/**
	 * False until event 5, and again after refreshSession().
	 */
	private boolean loggedIn = false;

	public UserProfile() {
		// A priority above the default, so the screens that handle event 5 already see
		// isLoggedIn() true.
		EventBus.getDefault().register(this, 100);
	}

	public static final class RedPoints {
		public int friendApply;
	}

	public void onEventMainThread(Event event) {
		// logged in
		if (event.code == 5) {
			loggedIn = true;
		}
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Called when the link is lost: the next link has to register again.
	 */
	public void refreshSession() {
		// Login state only; uid and password are kept for signing the next register.
		loggedIn = false;
	}

	public boolean isSelf(OChatProto.UserForChat user) {
		// A null sender is never the user.
		return user != null && user.getId() == uid;
	}

	/**
	 * Lowercase hex MD5 of the uid followed by the password the server issued.
	 */
	public String getSign() {
		// For example, uid 42 with password "pw" signs the MD5 of the string "42pw".
		return CommonUtils.md5Hex(String.valueOf(uid) + password);
	}

	@Override
	public final String toString() {
		return String.format("uid: %d, nick: %s, gender: %d, portrait: %s, friendApply: %d, controlFlags: %d, fresh: %b, loggedIn: %b",
				uid, nick, gender, portrait, redPoints.friendApply, controlFlags, fresh, loggedIn);
	}
}
