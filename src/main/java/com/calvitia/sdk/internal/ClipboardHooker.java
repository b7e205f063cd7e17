/*
 * Registers clipboard hooks on the wrapped object: getPrimaryClip on every API level, and seven
 * more clipboard calls only above API 17, each with its own new ClipboardMethodProxy.
 */
package com.calvitia.sdk.internal;

import android.os.Build;

public class ClipboardHooker extends BaseHooker {
    public ClipboardHooker(Object base) {
        super(base);
    }

    @Override
    public void install() {
        hookMethod("getPrimaryClip", new MethodProxies.ClipboardMethodProxy());

        // SDK_INT > 17 means API 18 and later; on older releases only getPrimaryClip is hooked, so
        // the other calls reach the wrapped object unhooked.
        if (Build.VERSION.SDK_INT > 17) {
            hookMethod("setPrimaryClip", new MethodProxies.ClipboardMethodProxy());

            hookMethod("getPrimaryClipDescription", new MethodProxies.ClipboardMethodProxy());

            hookMethod("hasPrimaryClip", new MethodProxies.ClipboardMethodProxy());

            hookMethod("addPrimaryClipChangedListener", new MethodProxies.ClipboardMethodProxy());

            hookMethod("removePrimaryClipChangedListener", new MethodProxies.ClipboardMethodProxy());

            hookMethod("hasClipboardText", new MethodProxies.ClipboardMethodProxy());

            hookMethod("clearPrimaryClip", new MethodProxies.ClipboardMethodProxy());
        }
    }
}
