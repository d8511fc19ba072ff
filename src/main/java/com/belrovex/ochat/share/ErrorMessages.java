/*
 * Maps numeric return codes to user-facing text taken from string resources. The constructor fills
 * four client-side codes, -100 to -103. putMessage adds or overrides entries, and
 * loadDefaultMessages discards every custom entry and restores those four. The map has no locking,
 * so concurrent writers need outside synchronisation.
 */
package com.belrovex.ochat.share;

import android.content.Context;

import com.belrovex.ochat.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class ErrorMessages {
    private Context context = null;
    private Map<Integer, String> messages = new HashMap<Integer, String>();

    public ErrorMessages(Context context) {
        this.context = context;
        loadDefaultMessages();
    }

    public final void putMessage(int returnCode, String errorMessage) {
        messages.put(returnCode, errorMessage);
    }

    public final String getMessage(int returnCode) {
        String message;

        if (messages.containsKey(returnCode)) {
            message = messages.get(returnCode);
        } else {
            // For example, an unmapped code 7 gives the unknown-error string followed by ": 7".
            message = String.format("%s: %d", context.getString(R.string.unknow_error), returnCode);
        }

        return message;
    }

    public final void loadDefaultMessages() {
        messages.clear();
        putMessage(-100, context.getString(R.string.ret_net_recv_error));
        putMessage(-101, context.getString(R.string.ret_net_recv_timeout));
        putMessage(-102, context.getString(R.string.ret_net_parse_fail));
        putMessage(-103, context.getString(R.string.ret_client_internal));
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        Iterator<Entry<Integer, String>> it = messages.entrySet().iterator();

        while (it.hasNext()) {
            Entry<Integer, String> entry = it.next();
            // Entries come out in HashMap order, and each one, including the last, is followed by
            // ", ".
            builder.append(String.format("%d: %s, ", entry.getKey(), entry.getValue()));
        }

        return builder.toString();
    }
}
