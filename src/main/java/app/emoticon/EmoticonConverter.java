package app.emoticon;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;

import java.util.regex.Pattern;

import log.Logger2;

public class EmoticonConverter {
    @Nullable
    private EmoticonSet emoticonSet;
    @Nullable
    private SparseArray<String> codePointMap;
    private boolean loaded;

    /**
     * Flag 66 is CASE_INSENSITIVE (2) | UNICODE_CASE (64). Matches surrogate pairs led by D83C or
     * D83D, or one char in U+2600..U+3299. The pattern is compiled on every call.
     */
    public static boolean containsEmoji(String str) {
        return Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u3299]", 66).matcher(str).find();
    }

    // Turns a code such as "x_1f600" or "x_1f1e8_1f1f3" (hex after the first '_') into its characters.
    public static String codeToString(String str) {
        // With no '_', indexOf gives -1, so the whole string is used.
        String substring = str.substring(str.indexOf("_") + 1);
        if (substring.length() < 6) {
            return new String(Character.toChars(Integer.parseInt(substring, 16)));
        }
        // Six or more chars are read as two hex code points joined by '_'. Any parts after the
        // second are ignored.
        String[] split = substring.split("_");
        char[] chars2 = Character.toChars(Integer.parseInt(split[0], 16));
        char[] chars3 = Character.toChars(Integer.parseInt(split[1], 16));
        char[] cArr = new char[chars2.length + chars3.length];
        int i = 0;
        while (true) {
            if (i >= chars2.length) {
                break;
            }
            cArr[i] = chars2[i];
            i++;
        }
        for (int length = chars2.length; length < cArr.length; length++) {
            cArr[length] = chars3[length - chars2.length];
        }
        return new String(cArr);
    }

    private String getCode(int i) {
        SparseArray<String> sparseArray = this.codePointMap;
        if (sparseArray == null) {
            return null;
        }
        return sparseArray.get(i);
    }

    /**
     * Keys are the code parsed as hex, and values are the code text. Codes that are not hex are
     * logged and skipped. Only this map's keys select which code points applySpans and
     * replaceWithWords act on.
     */
    public void load(EmoticonSet emoticonSet) {
        int size = emoticonSet.size();
        this.codePointMap = new SparseArray<>(size);
        for (int i = 0; i < size; i++) {
            EmoticonInfo bean = emoticonSet.getBean(i);
            if (bean != null && !TextUtils.isEmpty(bean.getCode())) {
                try {
                    this.codePointMap.put(Integer.parseInt(bean.getCode(), 16), bean.getCode());
                } catch (NumberFormatException e) {
                    Logger2.error(e);
                }
            }
        }
        this.emoticonSet = emoticonSet;
        this.loaded = true;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * i is the start index and i2 the char count; a negative count, or one reaching past the end,
     * means to the end. For example, length 10, i=2, i2=3 scans [2,5). i3 is the span size.
     */
    public boolean applySpans(Context context, Spannable spannable, int i, int i2, int i3) {
        int length = spannable.length();
        if (i2 >= 0 && i2 < length - i) {
            length = i + i2;
        }
        boolean z = false;
        while (i < length) {
            int codePoint = Character.codePointAt(spannable, i);
            int charCount = Character.charCount(codePoint);
            // Code points up to 255 are never looked up.
            String code = codePoint > 255 ? getCode(codePoint) : null;
            if (code != null) {
                // Only the last matched code point decides the return value.
                z = EmoticonUtils.setEmojiSpan(context, spannable, code, i, i + charCount, i3);
            }
            i += charCount;
        }
        return z;
    }

    /**
     * Returns only the scanned window, not the text before or after it. A mapped code point whose
     * code is missing from the set is dropped.
     */
    public String replaceWithWords(String str, int i, int i2) {
        if (this.emoticonSet == null) {
            return str;
        }
        int length = str.length();
        if (i2 >= 0 && i2 < length - i) {
            length = i + i2;
        }
        StringBuilder sb = new StringBuilder();
        while (i < length) {
            int codePoint = Character.codePointAt(str, i);
            int charCount = Character.charCount(codePoint);
            String code = codePoint > 255 ? getCode(codePoint) : null;
            if (code != null) {
                EmoticonInfo findByCode = this.emoticonSet.findByCode(code);
                if (findByCode != null) {
                    sb.append(findByCode.getWord());
                }
            } else {
                sb.append(str, i, Math.min(i + charCount, str.length()));
            }
            i += charCount;
        }
        return sb.toString();
    }
}
