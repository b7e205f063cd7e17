package cn.brivovia.library.util;

import android.content.Context;
import android.text.TextUtils;

import app.prefs2.SdkEnvironment;

public class ClipboardUtils {


    /**
     * Simplify copying a string value into the clipboard. This helps you
     * ensure that non-empty values are copied into clipboard.
     *
     * @param text The text that will be copied to the clipboard.
     */
    public static void copyToClipboard(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = SdkEnvironment.getInstance().getApplication();
        ClipboardHelper.create(context).setText3(text);
    }
}
