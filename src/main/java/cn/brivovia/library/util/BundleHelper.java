/*
 * Offers one static hook taking an event name and a Bundle; its body does nothing.
 */
package cn.brivovia.library.util;

import android.os.Bundle;

public class BundleHelper {

    public static void dispatchBundle(final String event, final Bundle args) {
        // No-op.
    }

}
