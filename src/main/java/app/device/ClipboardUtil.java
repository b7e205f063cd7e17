/*
 * Copies text to the system clipboard through a clipboard manager built on the SDK's Application.
 */
package app.device;

import android.text.TextUtils;

import app.prefs2.SdkEnvironment;
import com.r2.diablo.arch.library.base.util.ClipboardManagerCompat;

public class ClipboardUtil {
    /**
     * app 复制文字
     */
    public static void copyToClipboard(String text) {
        // Null or empty text is ignored, leaving the clipboard unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManagerCompat clip = ClipboardManagerCompat.from(SdkEnvironment.getInstance().getApplication());
        clip.setText(text);
    }
}
