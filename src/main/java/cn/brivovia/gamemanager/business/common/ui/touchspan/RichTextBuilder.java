/*
 * Builds styled text in a SpannableStringBuilder through chained calls. Each append puts text at
 * the end and attaches spans over the range starting at insertOffset, then advances insertOffset
 * by the appended length. Color and size set with setTextColor or setTextSize stay in force for
 * later calls until clearTextColor or reset. Substring methods such as boldText search the text
 * built so far. buildSpannable returns a copy, while getSpannable returns the live builder.
 */
package cn.brivovia.gamemanager.business.common.ui.touchspan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.text.span.LazyDrawableImageSpan;
import app.text.span.VerticalCenterImageSpan;

/**
 * 富文本构造器
 */
public class RichTextBuilder {
    /**
     * Text that image spans cover; each image occupies this many characters in the built text.
     */
    private static final String bitmapPlaceholder = "[bitmap]";

    private SpannableStringBuilder builder;
    private Context context;

    private boolean colorEnabled = false;
    private int textColor;

    private boolean sizeEnabled = false;
    private float textSize;

    /**
     * Where the next appended piece starts. Spans from the append methods are placed from here, so
     * it must equal the builder length before each append. For example, appendText("ab") then
     * appendBold("cd") puts the bold span on 2 to 4 and leaves the offset at 4.
     */
    private int insertOffset = 0;

    public RichTextBuilder(Context context) {
        builder = new SpannableStringBuilder();
        this.context = context;
    }

    /**
     * The offset starts at the end of the given text, so later appends follow it rather than
     * overlap it.
     */
    public RichTextBuilder(Context context, CharSequence text) {
        this.builder = new SpannableStringBuilder(text);
        this.insertOffset = text.length();
        this.context = context;
    }

    public RichTextBuilder(Context context, Spanned spanned) {
        this.builder = new SpannableStringBuilder(spanned);
        this.insertOffset = spanned.length();
        this.context = context;
    }

    public RichTextBuilder applyLink(int start, int end, LinkSpan.LinkCallback callback, Object... data) {
        return applyLinkSpan(start, end, false, callback, data);
    }

    /**
     * The span's data is the first element of data, or an empty string when none is given. Only
     * the link color follows the current text color; the click goes to callback with that data.
     */
    public RichTextBuilder applyLinkSpan(int start, int end, boolean bold, @NonNull LinkSpan.LinkCallback callback, @Nullable Object... data) {
        int color;
        if (colorEnabled) {
            color = textColor;
        } else {
            color = LinkSpan.DEFAULT_NORMAL_TEXT_COLOR;
        }
        LinkSpan span = new LinkSpan(data != null && data.length != 0 ? data[0] : "", color, callback);
        span.setFakeBold(bold);
        builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public RichTextBuilder setTextColor(int color) {
        textColor = color;
        colorEnabled = true;
        return this;
    }

    /**
     * Does nothing while no text color is set, so plain appends stay unstyled.
     */
    private RichTextBuilder applyColorSpan(int start, int end) {
        if (colorEnabled) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Only the first occurrence is bolded; a substring that is not found leaves the text
     * unchanged.
     */
    public RichTextBuilder boldText(String subString) {
        if (TextUtils.isEmpty(subString)) return this;
        String source = builder.toString();
        int start = source.indexOf(subString);
        int end = start + subString.length();
        if (start >= 0) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Only the first occurrence is colored, and only while a text color is set.
     */
    public RichTextBuilder colorText(String subString) {
        if (TextUtils.isEmpty(subString)) return this;
        if (colorEnabled) {
            String source = builder.toString();
            int start = source.indexOf(subString);
            int end = start + subString.length();
            if (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public RichTextBuilder setTextColorRes(@ColorRes int resId) {
        int color = ContextCompat.getColor(context, resId);
        return setTextColor(color);
    }

    public RichTextBuilder clearTextColor() {
        colorEnabled = false;
        return this;
    }

    public RichTextBuilder setTextSize(float size) {
        textSize = size;
        sizeEnabled = true;
        return this;
    }

    public RichTextBuilder setTextSizeRes(@DimenRes int resId) {
        float size = context.getResources().getDimension(resId);
        return setTextSize(size);
    }

    /**
     * Unlike boldText and colorText, this styles the last occurrence. The size is truncated to
     * whole pixels, for example 14.7 becomes 14, and AbsoluteSizeSpan reads it as pixels, matching
     * getDimension.
     */
    public RichTextBuilder sizeText(String subString) {
        if (TextUtils.isEmpty(subString)) return this;
        if (sizeEnabled) {
            String source = builder.toString();
            int start = source.lastIndexOf(subString);
            int end = start + subString.length();
            int size = Float.valueOf(textSize).intValue();
            if (start >= 0) {
                builder.setSpan(new AbsoluteSizeSpan(size, false), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public RichTextBuilder appendBold(CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) return this;
        builder.append(sequence);
        // The color span, if any, goes on before the bold span, and both cover the same range,
        // insertOffset to insertOffset plus the length.
        applyColorSpan(insertOffset, insertOffset + sequence.length());
        builder.setSpan(new StyleSpan(Typeface.BOLD), insertOffset, insertOffset + sequence.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        insertOffset += sequence.length();
        return this;
    }

    /**
     * 加粗的链接
     */
    public RichTextBuilder appendBoldLinkRange(CharSequence sequence, int start, int end, LinkSpan.LinkCallback callback, Object... data) {
        if (TextUtils.isEmpty(sequence)) return this;
        // Appends only sequence[start, end) and links that slice. For example, "hello" with start
        // 1 and end 3 appends "el" and links two characters from the old offset. A range longer
        // than the sequence returns without change.
        int length = end - start;
        if (length > sequence.length()) return this;
        builder.append(sequence, start, end);
        applyLinkSpan(insertOffset, insertOffset + length, true, callback, data);
        insertOffset += length;
        return this;
    }

    /**
     * 加粗的链接
     */
    public RichTextBuilder appendBoldLinkText(CharSequence sequence, LinkSpan.LinkCallback callback, Object... data) {
        if (TextUtils.isEmpty(sequence)) return this;
        appendBoldLinkRange(sequence, 0, sequence.length(), callback, data);
        return this;
    }

    /**
     * The placeholder is appended here first, because appendBitmap only attaches the span and does
     * not append text itself.
     */
    public RichTextBuilder appendBitmapResource(int iconRes, int verticalAlignment) {
        builder.append(bitmapPlaceholder);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
        return appendBitmap(bitmap, verticalAlignment);
    }

    public RichTextBuilder appendBitmap(Bitmap bitmap, int verticalAlignment) {
        return appendBitmapWithText(bitmap, verticalAlignment, bitmapPlaceholder);
    }

    /**
     * Appends no text: the image span covers the placeholder-length run that must already start at
     * insertOffset.
     */
    public RichTextBuilder appendBitmapWithText(Bitmap bitmap, int verticalAlignment, String placeHolder) {
        builder.setSpan(new VerticalCenterImageSpan(context, bitmap, verticalAlignment), insertOffset, insertOffset + placeHolder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        insertOffset += placeHolder.length();
        return this;
    }

    public RichTextBuilder appendDrawable(Drawable drawable) {
        builder.append(bitmapPlaceholder);
        builder.setSpan(new LazyDrawableImageSpan(drawable, 1), insertOffset, insertOffset + bitmapPlaceholder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        insertOffset += bitmapPlaceholder.length();
        return this;
    }

    public RichTextBuilder appendDrawableAligned(Drawable drawable, int verticalAlignment) {
        return appendDrawableWithText(drawable, verticalAlignment, bitmapPlaceholder);
    }

    /**
     * Newlines become spaces so the placeholder stays a single run under one image. Bounds are set
     * to the drawable's intrinsic size before the span is attached.
     */
    public RichTextBuilder appendDrawableWithText(Drawable drawable, int verticalAlignment, String placeholder) {
        placeholder = placeholder.replace('\n', ' ');
        builder.append(placeholder);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        builder.setSpan(new LazyDrawableImageSpan(drawable, verticalAlignment), insertOffset, insertOffset + placeholder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        insertOffset += placeholder.length();
        return this;
    }

    /**
     * Any active text color covers the single new character.
     */
    public RichTextBuilder appendChar(char ch) {
        builder.append(ch);
        applyColorSpan(insertOffset, insertOffset + 1);
        insertOffset++;
        return this;
    }

    public RichTextBuilder appendText(CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) return this;
        builder.append(sequence);
        applyColorSpan(insertOffset, insertOffset + sequence.length());
        insertOffset += sequence.length();
        return this;
    }

    /**
     * Unlike appendText, an empty range is not skipped; a zero-length color span is set and the
     * offset does not move.
     */
    public RichTextBuilder appendRange(CharSequence sequence, int start, int end) {
        builder.append(sequence, start, end);
        applyColorSpan(insertOffset, insertOffset + end - start);
        insertOffset += end - start;
        return this;
    }

    public RichTextBuilder appendRes(@StringRes int res) {
        CharSequence text = context.getText(res);
        return appendText(text);
    }

    /**
     * Links only text already appended: the call returns unchanged when end is past insertOffset.
     * For example, with offset 5, start 2 and end 7, the check is 3 < 5, so nothing is linked.
     */
    public RichTextBuilder applyLinkWithinText(int start, int end, LinkSpan.LinkCallback callback, Object... data) {
        if (insertOffset - start < end - start) return this;
        applyLink(start, end, callback, data);
        return this;
    }

    public RichTextBuilder appendLinkRes(int resId, LinkSpan.LinkCallback callback, Object... data) {
        String linkText = context.getString(resId);
        return appendLinkText(linkText, callback, data);
    }

    public RichTextBuilder appendLinkRange(CharSequence sequence, int start, int end, LinkSpan.LinkCallback callback, Object... data) {
        if (TextUtils.isEmpty(sequence)) return this;
        int length = end - start;
        if (length > sequence.length()) return this;
        builder.append(sequence, start, end);
        applyLink(insertOffset, insertOffset + length, callback, data);
        insertOffset += length;
        return this;
    }

    public RichTextBuilder appendLinkText(CharSequence sequence, LinkSpan.LinkCallback callback, Object... data) {
        if (TextUtils.isEmpty(sequence)) return this;
        appendLinkRange(sequence, 0, sequence.length(), callback, data);
        return this;
    }

    public RichTextBuilder appendHtml(String content) {
        return appendHtmlWithListener(content, null);
    }

    public RichTextBuilder appendHtmlWithListener(String content, ColorClickSpan.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(content)) return this;
        // Newlines are turned into <br> before parsing, because HTML parsing would otherwise fold
        // them into spaces.
        String htmlString = content.replace("\n", "<br>");
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(htmlString);
        }
        // The scan range runs from the old length over as many characters as the HTML source
        // string has.
        int start = builder.length(), end = builder.length() + htmlString.length();
        builder.append(spanned);
        URLSpan[] urlSpans = builder.getSpans(start, end, URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int spanStart = builder.getSpanStart(urlSpan);
            int spanEnd = builder.getSpanEnd(urlSpan);
            // Skips spans that start or end outside 0 to end, or that end before they start.
            if (isInvalidSpan(end, spanStart, spanEnd)) continue;
            int flags = builder.getSpanFlags(urlSpan);
            // Each URLSpan is swapped for a ColorClickSpan on the same range with the same flags,
            // so a click reports the URL to onClickListener. The color is the current text color
            // when one is set, else LinkSpan's default.
            builder.removeSpan(urlSpan);
            builder.setSpan(new ColorClickSpan(urlSpan.getURL(), colorEnabled ? textColor : LinkSpan.DEFAULT_NORMAL_TEXT_COLOR, onClickListener), spanStart, spanEnd, flags);
        }

        // Set from the builder length because the parsed text's length can differ from the source
        // string's length.
        insertOffset = builder.length();
        return this;
    }

    /**
     * Same as appendText.
     */
    public RichTextBuilder append(CharSequence sequence) {
        return appendText(sequence);
    }

    /**
     * Same as appendLinkText.
     */
    public RichTextBuilder appendLink(CharSequence sequence, LinkSpan.LinkCallback callback, Object... data) {
        return appendLinkText(sequence, callback, data);
    }

    /**
     * Same as appendLinkText.
     */
    public RichTextBuilder appendClickable(CharSequence sequence, LinkSpan.LinkCallback callback, Object... data) {
        return appendLinkText(sequence, callback, data);
    }

    /**
     * Bold text in the link color; callback may be null for text that only stands out.
     */
    public RichTextBuilder appendHighlightText(CharSequence sequence, LinkSpan.LinkCallback callback, Object... data) {
        return appendBoldLinkText(sequence, callback, data);
    }

    /**
     * Same as appendHighlightText.
     */
    public RichTextBuilder appendStyledText(CharSequence sequence, LinkSpan.LinkCallback callback, Object... data) {
        return appendHighlightText(sequence, callback, data);
    }

    /**
     * Same as boldText.
     */
    public RichTextBuilder bold(String subString) {
        return boldText(subString);
    }

    /**
     * Same as buildSpannable.
     */
    public Spannable build() {
        return buildSpannable();
    }

    /**
     * The live builder, not a copy, so later calls on this builder change what the caller holds.
     */
    public Spannable getSpannable() {
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * A snapshot that copies the current text and spans; later changes to the builder do not reach
     * it.
     */
    public Spannable buildSpannable() {
        return new SpannableString(builder);
    }

    /**
     * Empties text and spans, drops the text color and restarts the offset at 0. The text size
     * setting is kept.
     */
    public RichTextBuilder reset() {
        builder.clearSpans();
        builder.clear();
        builder.clearSpans();
        clearTextColor();
        insertOffset = 0;
        return this;
    }

    private boolean isInvalidSpan(int length, int start, int end) {
        return start < 0 || end < 0 || end < start || start > length || end > length;
    }


    /**
     * After the delete, appends go to the new end of the text.
     */
    public RichTextBuilder deleteRange(int start, int end) {
        builder.delete(start, end);
        insertOffset = builder.length();
        return this;
    }

    /**
     * The inserted run gets the current text color, and insertOffset grows by its length.
     */
    public RichTextBuilder insertText(CharSequence sequence, int index) {
        if (TextUtils.isEmpty(sequence)) return this;
        builder.insert(index, sequence, 0, sequence.length());
        applyColorSpan(index, index + sequence.length());
        insertOffset += sequence.length();
        return this;
    }

    public int length() {
        return builder.length();
    }
}
