package cn.brivovia.library.util;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Rich text of replies (see RichTextUtils).
 */
public class RichTextUtil {

    public static Spanned parseContent(Context context, TextView textView, String content) {
        return RichTextUtils.parse(context, textView, content, null);
    }
}
