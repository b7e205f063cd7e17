package com.calvitia.sdk.context;

/**
 * Actions of the broadcasts the virtual services send for the apps (package added, removed...):
 * sent through the host under their private form, so only receivers of the virtual space get
 * them (see {@link IntentTranslator}).
 */
public final class BroadcastActions {

    private BroadcastActions() {
    }

    public static String fixAction(String action) {
        return IntentTranslator.getPrivateAction(action);
    }
}
