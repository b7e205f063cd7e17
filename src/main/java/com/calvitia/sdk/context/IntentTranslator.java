package com.calvitia.sdk.context;

import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Action mapping of broadcasts sent inside the virtual space: an app's broadcast goes to the host
 * under a private action (see IntentCompat#wrapIntent, which carries the original as a
 * {@link UserIntent}), receivers' filters listen to the private form too, and a received private
 * broadcast is turned back into the app's intent.
 */
public final class IntentTranslator {
    private static final String PRIVATE_PREFIX = "_vlite_";
    private static final String ACTION_PREFIX = PRIVATE_PREFIX + "action_";

    private IntentTranslator() {
    }

    public static boolean isPrivateAction(String action) {
        return action != null && action.startsWith(PRIVATE_PREFIX);
    }

    public static String getPrivateAction(String action) {
        if (action == null || isPrivateAction(action)) {
            return action;
        }
        return ACTION_PREFIX + action;
    }

    /** The app's action of a private action; other actions are returned as they are. */
    public static String getOriginalAction(String action) {
        if (action != null && action.startsWith(ACTION_PREFIX)) {
            return action.substring(ACTION_PREFIX.length());
        }
        return action;
    }

    /** Adds the private form of each action, so the filter also gets broadcasts of the virtual space. */
    public static void translateFilter(IntentFilter filter) {
        List<String> actions = new ArrayList<>();
        Iterator<String> it = filter.actionsIterator();
        while (it != null && it.hasNext()) {
            actions.add(it.next());
        }
        for (String action : actions) {
            if (!isPrivateAction(action)) {
                String privateAction = getPrivateAction(action);
                if (!filter.hasAction(privateAction)) {
                    filter.addAction(privateAction);
                }
            }
        }
    }

    /**
     * A received private broadcast gives back the app's intent it carries; without one, only the
     * action is restored. Other intents are returned unchanged.
     */
    public static Intent translateIntent(int userId, Intent intent) {
        if (intent == null || !isPrivateAction(intent.getAction())) {
            return intent;
        }
        try {
            UserIntent userIntent = new UserIntent(intent);
            if (userIntent.intent != null) {
                return userIntent.intent;
            }
        } catch (Throwable ignored) {
            // unreadable extras: fall back to the action alone
        }
        Intent result = new Intent(intent);
        result.setAction(getOriginalAction(intent.getAction()));
        return result;
    }
}
