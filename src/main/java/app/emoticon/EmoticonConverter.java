/*
 * Maps Unicode code points to emoticon codes and uses the map to put image spans on emoji or to
 * swap emoji for words. load must run first: it builds the map from an EmoticonSet and keeps the
 * set. Before that, applySpans sets nothing and replaceWithWords returns its input. Both scans
 * step through the text one code point at a time.
 */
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
     * Matches surrogate pairs led by D83C or D83D, or one char in U+2600..U+3299. The pattern is
     * compiled on every call.
     */
    public static boolean containsEmoji(String text) {
        return Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u3299]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).find();
    }

    // Turns a code such as "x_1f600" or "x_1f1e8_1f1f3" (hex after the first '_') into its characters.
    public static String codeToString(String code) {
        // With no '_', indexOf gives -1, so the whole code is read as hex.
        String hex = code.substring(code.indexOf("_") + 1);
        // Five or fewer hex digits make one code point; "x_1f600" gives "1f600", which is U+1F600,
        // two UTF-16 chars.
        if (hex.length() < 6) {
            return new String(Character.toChars(Integer.parseInt(hex, 16)));
        }
        // Six or more chars need at least two '_'-separated parts, and only the first two are
        // used, so "1f1e8_1f1f3" yields four chars.
        String[] parts = hex.split("_");
        char[] firstChars = Character.toChars(Integer.parseInt(parts[0], 16));
        char[] secondChars = Character.toChars(Integer.parseInt(parts[1], 16));
        char[] chars = new char[firstChars.length + secondChars.length];
        int i = 0;
        // Copies the first code point's chars, then the loop below appends the second's after
        // them.
        while (true) {
            if (i >= firstChars.length) {
                break;
            }
            chars[i] = firstChars[i];
            i++;
        }
        for (int index = firstChars.length; index < chars.length; index++) {
            chars[index] = secondChars[index - firstChars.length];
        }
        return new String(chars);
    }

    /**
     * Returns null before load, or when the code point has no entry.
     */
    private String getCode(int codePoint) {
        SparseArray<String> map = this.codePointMap;
        if (map == null) {
            return null;
        }
        return map.get(codePoint);
    }

    public void load(EmoticonSet emoticonSet) {
        int size = emoticonSet.size();
        this.codePointMap = new SparseArray<>(size);
        for (int i = 0; i < size; i++) {
            EmoticonInfo bean = emoticonSet.getBean(i);
            // Beans with no code are skipped. Each code must be plain hex, so "1f600" becomes key
            // 128512; a code that fails to parse is only logged, and a later equal key replaces
            // the earlier one.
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
     * start is the start index and count the char count; a negative count, or one reaching past
     * the end, means to the end. For example, length 10, start=2, count=3 scans [2,5). lineHeight
     * is the span size.
     */
    public boolean applySpans(Context context, Spannable spannable, int start, int count, int lineHeight) {
        int length = spannable.length();
        if (count >= 0 && count < length - start) {
            length = start + count;
        }
        boolean applied = false;
        while (start < length) {
            int codePoint = Character.codePointAt(spannable, start);
            int charCount = Character.charCount(codePoint);
            // Code points up to 255 are never looked up, so Latin-1 text is passed over.
            String code = codePoint > 255 ? getCode(codePoint) : null;
            if (code != null) {
                // applied is overwritten on each hit, so it reports only the last code found.
                applied = EmoticonUtils.setEmojiSpan(context, spannable, code, start, start + charCount, lineHeight);
            }
            start += charCount;
        }
        return applied;
    }

    /**
     * Returns only the scanned range, not the text before start. Mapped code points become their
     * words, unmapped ones are copied, and a mapped code with no set entry is dropped.
     */
    public String replaceWithWords(String text, int start, int count) {
        // Before load the input comes back whole and unchanged.
        if (this.emoticonSet == null) {
            return text;
        }
        int length = text.length();
        if (count >= 0 && count < length - start) {
            length = start + count;
        }
        StringBuilder sb = new StringBuilder();
        while (start < length) {
            int codePoint = Character.codePointAt(text, start);
            int charCount = Character.charCount(codePoint);
            String code = codePoint > 255 ? getCode(codePoint) : null;
            if (code != null) {
                EmoticonInfo info = this.emoticonSet.findByCode(code);
                if (info != null) {
                    sb.append(info.getWord());
                }
            } else {
                sb.append(text, start, Math.min(start + charCount, text.length()));
            }
            start += charCount;
        }
        return sb.toString();
    }
}
