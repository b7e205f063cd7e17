package cn.brivovia.library.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * Rich text of posts and comments: the HTML of the content (line breaks, styles, links, images)
 * as a Spanned for a TextView. Images show as grey boxes the width of the view; links are clickable
 * and carry the "from" of the extras as a query parameter.
 */
public class RichTextUtils {

    public static Spanned buildRichText(Context context, TextView textView, String content) {
        return parse(context, textView, content, null);
    }

    public static Spanned parseTitle(Context context, TextView textView, String title) {
        return parse(context, textView, title, null);
    }

    public static Spanned parseContent(Context context, TextView textView, String content, Bundle extras) {
        return parse(context, textView, content, extras);
    }

    public static Spanned parseRichText(Context context, TextView textView, String content, Bundle extras) {
        return parse(context, textView, content, extras);
    }

    public static Spanned format(Context context, TextView textView, String content, Bundle extras) {
        return parse(context, textView, content, extras);
    }

    static Spanned parse(Context context, final TextView textView, String content, Bundle extras) {
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder();
        }
        // plain line breaks are kept as breaks in HTML
        String html = content.indexOf('<') < 0 ? TextUtils.htmlEncode(content).replace("\n", "<br>") : content.replace("\n", "<br>");
        Html.ImageGetter imageGetter = source -> {
            Drawable placeholder = new ColorDrawable(Color.LTGRAY);
            int width = textView != null && textView.getWidth() > 0 ? textView.getWidth() : DensityUtil2.dpToPx(context, 200);
            placeholder.setBounds(0, 0, width, width * 9 / 16);
            return placeholder;
        };
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        String from = extras == null ? null : extras.getString("from");
        URLSpan[] links = builder.getSpans(0, builder.length(), URLSpan.class);
        for (URLSpan link : links) {
            if (!TextUtils.isEmpty(from)) {
                int start = builder.getSpanStart(link);
                int end = builder.getSpanEnd(link);
                int flags = builder.getSpanFlags(link);
                builder.removeSpan(link);
                builder.setSpan(new URLSpan(UrlUtils.appendParam(link.getURL(), "from", from)), start, end, flags);
            }
        }
        if (links.length > 0 && textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Html ends paragraphs with line breaks; trailing ones are dropped
        int end = builder.length();
        while (end > 0 && builder.charAt(end - 1) == '\n') {
            end--;
        }
        return (Spanned) builder.subSequence(0, end);
    }
}
