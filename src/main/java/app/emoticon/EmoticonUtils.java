/*
 * Turns emoji and regex-matched emoticon codes in text into image spans, and emoji into words. The
 * emoji pass goes through the EmoticonConverter from getEmojiCompactInstance, whose applySpans
 * calls back setEmojiSpan for each mapped code point. Each supported EmoticonType then matches its
 * regex and loads its EmoticonSet through the EmoticonManager. It looks the matched text up as a
 * code and, via createSpan and applySpan, sets an INCLUSIVE_EXCLUSIVE span sized from a line
 * height measured off the view's text size.
 */
package app.emoticon;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import cn.brivovia.library.emoticon.EmoticonManager;
import cn.brivovia.library.emoticon.EmoticonType;
import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;

import cn.brivovia.library.emoticon.EmoticonDrawableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonUtils {
    /**
     * Span size that means follow lineHeight, as createSpan shows.
     */
    public static final int WRAP_FONT = -1;

    /**
     * Checks emoji first, then each supported type until one holds a match that is a known code.
     */
    public static boolean containsEmoticon(Context context, String text) {
        if (EmoticonConverter.containsEmoji(text)) {
            return true;
        }
        boolean found = false;
        for (EmoticonType emoticonType : EmoticonType.getSupportTypes()) {
            found = matchesType(context, text, emoticonType);
            if (found) {
                break;
            }
        }
        return found;
    }

    /**
     * Loads the set again for each match. Returns true at the first match found in the set, and
     * false when matches run out or the set is null.
     */
    private static boolean matchesType(Context context, String text, EmoticonType emoticonType) {
        EmoticonManager manager = EmoticonManager.getInstance();
        Matcher matcher = Pattern.compile(emoticonType.bean.getEmoticonRegex()).matcher(text);
        if (matcher != null) {
            EmoticonSet emoticonSet;
            do {
                if (!matcher.find()) {
                    return false;
                }
                emoticonSet = manager.loadEmotionsFromFile(context, emoticonType);
                if (emoticonSet == null) {
                    return false;
                }
            } while (emoticonSet.findByCode(text.substring(matcher.start(), matcher.end())) == null);
            return true;
        }
        return false;
    }

    // A size of WRAP_FONT (-1) falls back to the font height.
    public static EmoticonDrawableSpan createSpan(Context context, String path, int size, int lineHeight) {
        // For example, size -1 with lineHeight 47 gives a span size of 47.
        if (size == WRAP_FONT) {
            size = lineHeight;
        }
        return new EmoticonDrawableSpan(context, path, size, lineHeight);
    }

    private static int measureLineHeight(TextView textView) {
        // Only the text size is copied from the view, so the font metrics come from the default
        // typeface.
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Height from top to bottom, rounded up; metrics of -37.1 to 9.8 give 47.
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Returns true whenever the code is found, even when target is neither SpannableString nor
     * SpannableStringBuilder and no span is set.
     */
    private static boolean setSpanForCode(Context context, Object target, int start, int end, String code, int size, int lineHeight, EmoticonType emoticonType) {
        // The set comes from the manager on every call, and a null set gives false.
        EmoticonSet emoticonSet = EmoticonManager.getInstance().loadEmotionsFromFile(context, emoticonType);
        if (emoticonSet == null) {
            return false;
        }
        EmoticonInfo info = emoticonSet.findByCode(code);
        boolean found = false;
        if (info != null) {
            applySpan(target, start, end, createSpan(context, info.getThumbFileName(), size, lineHeight));
            found = true;
        }
        return found;
    }

    public static boolean setEmojiSpan(Context context, Spannable spannable, String code, int start, int end, int lineHeight) {
        // Only the emoji type's set is used, and the span follows the font height.
        EmoticonSet emoticonSet = EmoticonManager.getInstance().loadEmotionsFromFile(context, EmoticonType.EmojiEmoicon);
        if (emoticonSet == null) {
            return false;
        }
        EmoticonInfo info = emoticonSet.findByCode(code);
        if (info != null) {
            EmoticonDrawableSpan span = createSpan(context, info.getThumbFileName(), WRAP_FONT, lineHeight);
            // An empty or negative range sets no span, yet true is still returned once the code is
            // found.
            if (start > -1 && end > -1 && start < end) {
                // Text typed at the span start joins the span.
                spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return true;
        }
        return false;
    }

    private static void applySpan(Object target, int start, int end, EmoticonDrawableSpan emoticonDrawableSpan) {
        // Any other target type, even another Spannable, is left without a span.
        if (target instanceof SpannableString) {
            ((SpannableString) target).setSpan(emoticonDrawableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (target instanceof SpannableStringBuilder) {
            ((SpannableStringBuilder) target).setSpan(emoticonDrawableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * offset is where inserted sits in the field's text, so match offsets are shifted by offset.
     * The emoji pass gets offset and count as start and count.
     */
    public static boolean replaceInEditText(EditText editText, int offset, int count, String inserted) {
        int measureLineHeight = measureLineHeight(editText);
        Context context = editText.getContext();
        Editable text = editText.getText();
        // The emoji pass runs only when inserted holds emoji.
        boolean applied = EmoticonConverter.containsEmoji(inserted) ? EmoticonManager.getInstance().getEmojiCompactInstance(context).applySpans(context, text, offset, count, measureLineHeight) : false;
        for (EmoticonType emoticonType : EmoticonType.getSupportTypes()) {
            // Regexes run on inserted only, so a [0,4) match with offset 5 spans [5,9) in the
            // field.
            Matcher matcher = Pattern.compile(emoticonType.bean.getEmoticonRegex()).matcher(inserted);
            if (matcher != null) {
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    boolean spanSet = setSpanForCode(context, text, offset + start, offset + end, inserted.substring(start, end), WRAP_FONT, measureLineHeight, emoticonType);
                    applied = applied || spanSet;
                }
            }
            // Stops after the first type whose pass, or the earlier emoji pass, set anything.
            if (applied) {
                break;
            }
        }
        return applied;
    }

    /**
     * size is the span size (-1 follows the font) and lineHeight is the font height. Only the last
     * match decides the result.
     */
    public static boolean applyType(Context context, Spannable spannable, int size, int lineHeight, EmoticonType emoticonType) {
        boolean applied = false;
        String text = spannable.toString();
        EmoticonManager manager = EmoticonManager.getInstance();
        Matcher matcher = Pattern.compile(emoticonType.bean.getEmoticonRegex()).matcher(text);
        if (matcher != null) {
            while (matcher.find()) {
                // Stops early with the result so far when the set comes back null.
                if (manager.loadEmotionsFromFile(context, emoticonType) == null) {
                    return applied;
                }
                int start = matcher.start();
                int end = matcher.end();
                applied = setSpanForCode(context, spannable, start, end, text.substring(start, end), size, lineHeight, emoticonType);
            }
        }
        return applied;
    }

    public static boolean applyToSpannable(TextView textView, Spannable spannable) {
        return applyToView(textView, spannable, WRAP_FONT);
    }

    public static boolean applyToView(TextView textView, Spannable spannable, int size) {
        Context context = textView.getContext();
        int measureLineHeight = measureLineHeight(textView);
        String text = spannable.toString();
        // The emoji pass covers the whole text from 0; every type is then applied whatever it
        // returns.
        boolean applied = EmoticonConverter.containsEmoji(text) ? EmoticonManager.getInstance().getEmojiCompactInstance(context).applySpans(context, spannable, 0, text.length(), measureLineHeight) : false;
        for (EmoticonType emoticonType : EmoticonType.getSupportTypes()) {
            boolean typeApplied = applyType(context, spannable, size, measureLineHeight, emoticonType);
            // True if any pass set a span.
            if (applied || typeApplied) {
                applied = true;
            }
        }
        return applied;
    }

    /**
     * Converts the whole text; before the converter is loaded the text comes back unchanged.
     */
    public static String replaceEmojiWithWords(Context context, String text) {
        return EmoticonManager.getInstance().getEmojiCompactInstance(context).replaceWithWords(text, 0, text.length());
    }

    /**
     * With toWords false, text only changes below API 19.
     */
    public static String toDisplayText(Context context, String text) {
        return toDisplayTextIf(context, text, false);
    }

    /**
     * Emoji become words only when toWords is set or on API levels below 19; otherwise text is
     * returned as is.
     */
    public static String toDisplayTextIf(Context context, String text, boolean toWords) {
        // For example, emoji text on API 21 with toWords false comes back unchanged.
        return (EmoticonConverter.containsEmoji(text) && (toWords || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) ? EmoticonManager.getInstance().getEmojiCompactInstance(context).replaceWithWords(text, 0, text.length()) : text;
    }
}
