/*
 * Wraps clipboard text access behind one small API. from always returns the subclass, which uses
 * the content clipboard service. That subclass reads the primary clip through PrivacyApiDelegate
 * instead of calling getPrimaryClip directly, and sets text as a plain-text clip. Read failures
 * propagate to the caller unchanged, while write failures are only logged.
 */
package com.r2.diablo.arch.library.base.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import log.Logger2;

/**
 * An implementation of the {@link android.text.ClipboardManager} class
 * that tries to work around some API inconsistencies.
 */
public class ClipboardManagerCompat {
    /**
     * Each call looks up the clipboard service again through this context. No service reference is
     * kept.
     */
    public Context mContext;

    /**
     * Creates a compatibility object for the given context.
     */
    public static ClipboardManagerCompat from(Context context) {
        return new ClipboardManagerHoneycomb(context);
    }

    public ClipboardManagerCompat(Context context) {
        mContext = context;
    }

    public CharSequence getText() {
        return ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
    }

    public boolean hasText() {
        return ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).hasText();
    }

    public void setText(CharSequence text) {
        ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ClipboardManagerHoneycomb extends ClipboardManagerCompat {
        public ClipboardManagerHoneycomb(Context context) {
            super(context);
        }

        @Override
        public CharSequence getText() {
            try {
                android.content.ClipboardManager android_clipboard_manager =
                        (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The method name and an empty argument array are handed to PrivacyApiDelegate,
                // and its result is cast to ClipData.
                ClipData clipData = (ClipData) PrivacyApiDelegate.delegate(android_clipboard_manager,
                        "getPrimaryClip", new Object[0]);
                if (clipData != null) {
                    // Only the first item is read. An item holding no text, such as a URI, returns
                    // null from getText.
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        return item.getText();
                    }
                }
                return null;
            } catch (Throwable throwable) {
                // Any throwable, checked or not, leaves as it was thrown. The throw keyword only
                // satisfies the compiler, because rethrow never returns normally.
                throw rethrow(throwable);
            }
        }

        @Override
        public boolean hasText() {
            // Built on getText, so it goes through the same delegate and can throw. An empty
            // string still counts as text.
            return getText() != null;
        }

        @Override
        public void setText(CharSequence text) {
            try {
                android.content.ClipboardManager android_clipboard_manager =
                        (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is fixed. A failure here is logged as a warning and the clipboard
                // keeps its old content.
                android_clipboard_manager.setPrimaryClip(ClipData.newPlainText("label", text));
            } catch (Exception e) {
                Logger2.logWarn("Clipboard is broken");
            }
        }

        // Rethrows the original throwable unwrapped, whatever its checked type.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is erased at runtime, so a checked exception passes through without being
            // wrapped.
            throw (T) thrown;
        }
    }
}
