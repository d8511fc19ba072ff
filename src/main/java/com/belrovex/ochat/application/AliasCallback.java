/*
 * Receives the push service's reply to the alias set on login (event 5) and only writes the result
 * code and alias to the debug log.
 */
package com.belrovex.ochat.application;

import cn.jpush.android.api.TagAliasCallback;

import com.belrovex.ochat.share.Logger;

import java.util.Set;

final class AliasCallback implements TagAliasCallback {

	final Application application;

	AliasCallback(Application application) {
		this.application = application;
	}

	@Override
	public final void gotResult(int code, String alias, Set<String> tags) {
		Logger.logDebug("jpush SetAlias. i: " + code + ", s: " + alias);
	}
}
