package com.belrovex.ochat.modules.chat.delegates;

/**
 * Resends the match only if still matching under the same token, e.g. token T sent at 0 s repeats
 * at 10 s.
 */
final class MatchTimeoutRunnable implements Runnable {

    final VoiceChatModule owner;

    final long startTime;

    MatchTimeoutRunnable(VoiceChatModule owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        if ((owner.matchState == 1) && (startTime == owner.matchToken)) {
            owner.requestMatch(startTime);
        }
    }

}
