// Stand-in for the Aegis security SDK's handler holder (outside SDK, not served).
package handler;

import challenge.LoadCallback;

/**
 * Holds the SDK's challenge popup.
 */
public final class MessageHandlerHolder {

    private static final LoadCallback LOAD_CALLBACK = new LoadCallback();

    private MessageHandlerHolder() {
    }

    public static LoadCallback getLoadCallback() {
        return LOAD_CALLBACK;
    }
}
