/*
 * Delayed task that resends the match request only if the owner is still matching (state 1) under
 * the same token it was created with.
 */
package com.belrovex.ochat.modules.chat.delegates;

final class MatchTimeoutRunnable implements Runnable {

    final VoiceChatModule owner;

    final long token;

    MatchTimeoutRunnable(VoiceChatModule owner, long token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void run() {
        if ((owner.matchState == 1) && (token == owner.matchToken)) {
            // requestMatch posts a fresh instance each time, so resends repeat until the state or
            // token changes.
            owner.requestMatch(token);
        }
    }

}
