package cn.brivovia.library.emoticon.emotion;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.TextView;

import app.emoticon.EmoticonUtils;
import app.prefs2.SdkEnvironment;

/**
 * Emoticons in text: codes such as "[smile]" and emoji shown as images (spans), through
 * EmoticonUtils.
 */
public class EmoticonHelper {

    /**
     * After an edit of the text of an input field, turns the codes typed or pasted between from and
     * to into images.
     */
    public static void replaceEmotions(Context context, EditText editText, Editable text, Object extra, int from, int to) {
        if (editText == null || text == null) {
            return;
        }
        int start = Math.max(0, Math.min(from, text.length()));
        int end = Math.max(start, Math.min(to, text.length()));
        if (end > start) {
            EmoticonUtils.replaceInEditText(editText, start, end - start, text.subSequence(start, end).toString());
        }
    }

    /** The text with its emoticons as images, sized for the view. */
    public static Spannable toSpannable(Context context, TextView view, CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (view != null) {
            EmoticonUtils.applyToSpannable(view, spannable);
        }
        return spannable;
    }

    public static Spannable parseEmoticons(Context context, TextView view, CharSequence text) {
        return toSpannable(context, view, text);
    }

    /** Turns the emoticon codes already in the builder into images, sized for the view. */
    public static void bindEmoticonSpans(Context context, TextView view, SpannableStringBuilder builder) {
        if (view != null && builder != null) {
            EmoticonUtils.applyToSpannable(view, builder);
        }
    }

    public static void applyEmoticonSpans(Context context, TextView view, SpannableStringBuilder builder) {
        bindEmoticonSpans(context, view, builder);
    }

    /** Text ready to get emoticon spans: emoji become their words where the system cannot show them. */
    public static CharSequence convertEmoticon(String text) {
        if (text == null) {
            return "";
        }
        return EmoticonUtils.toDisplayText(SdkEnvironment.getInstance().getApplication(), text);
    }

    public static CharSequence formatEmoticonText(String text) {
        return convertEmoticon(text);
    }
}
