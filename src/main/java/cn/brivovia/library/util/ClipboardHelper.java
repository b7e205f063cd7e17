/*
 * Reads and writes plain text on the system clipboard through a small API. create always returns
 * the ClipboardApi11 subclass, which overrides all three text methods to use
 * android.content.ClipboardManager with ClipData. The base-class versions use the older
 * android.text.ClipboardManager. The context held in the public field is used on every call to
 * look the clipboard service up again, with no caching.
 */
package cn.brivovia.library.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import lombok.SneakyThrows;
import log.Logger2;

public class ClipboardHelper {

    public Context context;

    /**
     * Because the subclass is always returned, the base-class methods below run only for instances
     * built with the ClipboardHelper constructor directly.
     */
    public static ClipboardHelper create(Context context) {
        return new ClipboardApi11(context);
    }

    public ClipboardHelper(Context context) {
        this.context = context;
    }

    public CharSequence getText3() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getText();
    }

    public boolean hasText2() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasText();
    }

    public void setText3(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ClipboardApi11 extends ClipboardHelper {

        public ClipboardApi11(Context context) {
            super(context);
        }

        /**
         * Lombok's SneakyThrows lets a checked exception from the delegate call escape without
         * being declared.
         */
        @SneakyThrows
        @Override
        public CharSequence getText3() {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The primary clip is fetched through PrivacyApiDelegate.delegate, passing the
            // manager, the method name and an empty argument array, and the result is cast to
            // ClipData.
            ClipData clip = (ClipData) PrivacyApiDelegate.delegate(clipboard, "getPrimaryClip", new Object[0]);
            if (clip != null) {
                // Only the first item is read. getText returns null when that item holds no text,
                // so the result can be null even with a clip present.
                ClipData.Item item = clip.getItemAt(0);
                if (item != null) {
                    return item.getText();
                }
            }
            return null;
        }

        @Override
        public boolean hasText2() {
            // This goes through the same delegate call as getText3. It is true only when the first
            // clip item has non-null text.
            return getText3() != null;
        }

        @Override
        public void setText3(CharSequence text) {
            try {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the fixed string "label". Any exception while setting it is
                // swallowed after logging a fixed message, so callers cannot tell the copy failed.
                ClipData clip = ClipData.newPlainText("label", text);
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                Logger2.log("Clipboard is broken");
            }
        }
    }
}
