package app.emoticon;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.TextView;

import cn.brivovia.library.emoticon.EmoticonManager;
import cn.brivovia.library.emoticon.EmoticonType;
import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;

import cn.brivovia.library.emoticon.EmoticonDrawableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonUtils {
    public static final int WRAP_FONT = -1;

    /**
     * Emoji ranges are checked first. Otherwise a supported type's regex hit counts only if that
     * type's set knows the matched text.
     */
    public static boolean containsEmoticon(Context context, String str) {
        if (EmoticonConverter.containsEmoji(str)) {
            return true;
        }
        boolean z = false;
        for (EmoticonType emoticonType : EmoticonType.getSupportTypes()) {
            z = matchesType(context, str, emoticonType);
            if (z) {
                break;
            }
        }
        return z;
    }

    /**
     * Reloads the set on each hit and stops with false if it is null. Returns true on the first
     * hit that is a known code.
     */
    private static boolean matchesType(Context context, String str, EmoticonType emoticonType) {
        EmoticonManager instance = EmoticonManager.getInstance();
        Matcher matcher = Pattern.compile(emoticonType.bean.getEmoticonRegex()).matcher(str);
        if (matcher != null) {
            EmoticonSet emoticonSet;
            do {
                if (!matcher.find()) {
                    return false;
                }
                emoticonSet = instance.loadEmotionsFromFile(context, emoticonType);
                if (emoticonSet == null) {
                    return false;
                }
            } while (emoticonSet.findByCode(str.substring(matcher.start(), matcher.end())) == null);
            return true;
        }
        return false;
    }

    // A size of WRAP_FONT (-1) falls back to the font height.
    public static EmoticonDrawableSpan createSpan(Context context, String str, int i, int i2) {
        if (i == -1) {
            i = i2;
        }
        return new EmoticonDrawableSpan(context, str, i, i2);
    }

    /**
     * Height from font metrics, rounded up: bottom - top = 17.2 gives 18. The Paint takes only the
     * view's text size.
     */
    private static int measureLineHeight(TextView textView) {
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Returns true whenever the code is found, even when obj is neither SpannableString nor
     * SpannableStringBuilder and no span is set.
     */
    private static boolean setSpanForCode(Context context, Object obj, int i, int i2, String str, int i3, int i4, EmoticonType emoticonType) {
        EmoticonSet loadEmotionsFromFile = EmoticonManager.getInstance().loadEmotionsFromFile(context, emoticonType);
        if (loadEmotionsFromFile == null) {
            return false;
        }
        EmoticonInfo findByCode = loadEmotionsFromFile.findByCode(str);
        boolean z = false;
        if (findByCode != null) {
            applySpan(obj, i, i2, createSpan(context, findByCode.getThumbFileName(), i3, i4));
            z = true;
        }
        return z;
    }

    public static boolean setEmojiSpan(Context context, Spannable spannable, String str, int i, int i2, int i3) {
        EmoticonSet loadEmotionsFromFile = EmoticonManager.getInstance().loadEmotionsFromFile(context, EmoticonType.EmojiEmoicon);
        if (loadEmotionsFromFile == null) {
            return false;
        }
        EmoticonInfo findByCode = loadEmotionsFromFile.findByCode(str);
        if (findByCode != null) {
            EmoticonDrawableSpan createSpan = createSpan(context, findByCode.getThumbFileName(), -1, i3);
            // An empty or negative range sets no span but still returns true.
            if (i > -1 && i2 > -1 && i < i2) {
                // 17 is SPAN_INCLUSIVE_EXCLUSIVE: text typed at the span start joins the span.
                spannable.setSpan(createSpan, i, i2, 17);
            }
            return true;
        }
        return false;
    }

    private static void applySpan(Object obj, int i, int i2, EmoticonDrawableSpan emoticonDrawableSpan) {
        if (obj instanceof SpannableString) {
            ((SpannableString) obj).setSpan(emoticonDrawableSpan, i, i2, 17);
        }
        if (obj instanceof SpannableStringBuilder) {
            ((SpannableStringBuilder) obj).setSpan(emoticonDrawableSpan, i, i2, 17);
        }
    }

    /**
     * i is where str sits in the field's text, so match offsets are shifted by i. The emoji pass
     * gets i and i2 as start and count.
     */
    public static boolean replaceInEditText(EditText editText, int i, int i2, String str) {
        int measureLineHeight = measureLineHeight(editText);
        Context context = editText.getContext();
        Editable text = editText.getText();
        boolean z = EmoticonConverter.containsEmoji(str) ? EmoticonManager.getInstance().getEmojiCompactInstance(context).applySpans(context, text, i, i2, measureLineHeight) : false;
        for (EmoticonType emoticonType : EmoticonType.getSupportTypes()) {
            Matcher matcher = Pattern.compile(emoticonType.bean.getEmoticonRegex()).matcher(str);
            if (matcher != null) {
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    boolean z3 = setSpanForCode(context, text, i + start, i + end, str.substring(start, end), -1, measureLineHeight, emoticonType);
                    z = z || z3;
                }
            }
            // Once any span exists, from the emoji pass or this type, later types are skipped.
            if (z) {
                break;
            }
        }
        return z;
    }

    /**
     * i is the span size (-1 follows the font) and i2 is the font height. Only the last match
     * decides the result.
     */
    public static boolean applyType(Context context, Spannable spannable, int i, int i2, EmoticonType emoticonType) {
        boolean z = false;
        String spannable2 = spannable.toString();
        EmoticonManager instance = EmoticonManager.getInstance();
        Matcher matcher = Pattern.compile(emoticonType.bean.getEmoticonRegex()).matcher(spannable2);
        if (matcher != null) {
            while (matcher.find()) {
                if (instance.loadEmotionsFromFile(context, emoticonType) == null) {
                    return z;
                }
                int start = matcher.start();
                int end = matcher.end();
                z = setSpanForCode(context, spannable, start, end, spannable2.substring(start, end), i, i2, emoticonType);
            }
        }
        return z;
    }

    public static boolean applyToSpannable(TextView textView, Spannable spannable) {
        return applyToView(textView, spannable, -1);
    }

    /**
     * Unlike replaceInEditText, every supported type is applied. The result is true if any pass
     * matched.
     */
    public static boolean applyToView(TextView textView, Spannable spannable, int i) {
        Context context = textView.getContext();
        int measureLineHeight = measureLineHeight(textView);
        String spannable2 = spannable.toString();
        // Count equals the full length, so the whole text is scanned.
        boolean z = EmoticonConverter.containsEmoji(spannable2) ? EmoticonManager.getInstance().getEmojiCompactInstance(context).applySpans(context, spannable, 0, spannable2.length(), measureLineHeight) : false;
        for (EmoticonType emoticonType : EmoticonType.getSupportTypes()) {
            boolean applyType = applyType(context, spannable, i, measureLineHeight, emoticonType);
            if (z || applyType) {
                z = true;
            }
        }
        return z;
    }

    public static String replaceEmojiWithWords(Context context, String str) {
        return EmoticonManager.getInstance().getEmojiCompactInstance(context).replaceWithWords(str, 0, str.length());
    }

    public static String toDisplayText(Context context, String str) {
        return toDisplayTextIf(context, str, false);
    }

    /**
     * Emoji become words only when z is set or on API levels below 19; otherwise str is returned
     * as is.
     */
    public static String toDisplayTextIf(Context context, String str, boolean z) {
        return (EmoticonConverter.containsEmoji(str) && (z || Build.VERSION.SDK_INT < 19)) ? EmoticonManager.getInstance().getEmojiCompactInstance(context).replaceWithWords(str, 0, str.length()) : str;
    }
}
