package cn.brivovia.library.util;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Rich text whose images (GIFs among them) are laid out in the text (see RichTextUtils).
 */
public class ImageGifSpan {

    public static Spanned parse(Context context, TextView textView, String content) {
        return RichTextUtils.parse(context, textView, content, null);
    }
}
