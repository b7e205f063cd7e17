/*
 * Builds styled text in one SpannableStringBuilder through chained calls that append or mark text
 * and return this. A current color and size, turned on by setColor and setSize, apply to later
 * appends or to searched substrings. appendOffset records where the next append begins, so each
 * new span lands on the characters just added. Clickable ranges use LinkSpan, links in HTML become
 * ColorClickSpan, and images are anchored on placeholder text. Callers read the result either as
 * the live builder from getSpannable or as a copy from buildSpannable.
 */
package content;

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

import androidx.core.content.ContextCompat;

import app.text.span.LazyDrawableImageSpan;
import app.text.span.VerticalCenterImageSpan;

import cn.brivovia.gamemanager.business.common.ui.touchspan.ColorClickSpan;
import cn.brivovia.gamemanager.business.common.ui.touchspan.LinkSpan;
import cn.brivovia.gamemanager.business.common.ui.touchspan.LinkSpan.LinkCallback;

/**
 * 富文本链式构造器
 */
public class RichTextBuilder {
    /**
     * Placeholder text that image spans cover; it is 8 characters long, and appendDrawable depends
     * on that length.
     */
    private static final String BITMAP_PLACEHOLDER = "[bitmap]";
    private SpannableStringBuilder builder;
    private Context context;
    /**
     * Stays false until setColor and goes back to false on clearColor; textColor is read only
     * while this is true.
     */
    private boolean colorEnabled = false;
    private int textColor;
    private float textSize;
    private boolean sizeEnabled = false;
    /**
     * Index in builder where the next append starts. The append, insert, delete and HTML methods
     * keep it equal to builder.length(), and it starts at the initial text length when a
     * constructor is given text.
     */
    private int appendOffset = 0;

    public RichTextBuilder(Context context) {
        builder = new SpannableStringBuilder();
        this.context = context;
    }

    /**
     * Does nothing when no color is set. With INCLUSIVE_EXCLUSIVE, text typed later at the range
     * start takes the color and text at the end does not.
     */
    private RichTextBuilder applyColorSpan(int start, int end) {
        if (colorEnabled) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Styles only the first match. With text "cat and cat", bold("cat") spans 0..3; when there is
     * no match, indexOf gives -1 and nothing is set.
     */
    public RichTextBuilder bold(String text) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int beginIndex = builder.toString().indexOf(text);
        int indexEnd = beginIndex + text.length();
        if (beginIndex >= 0) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, indexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Existing text counts as already appended, so later appends are styled from its end onward.
     * Spans already in the given text are copied along with it.
     */
    public RichTextBuilder(Context context, CharSequence charSequence) {
        builder = new SpannableStringBuilder(charSequence);
        appendOffset = charSequence.length();
        this.context = context;
    }

    public RichTextBuilder colorize(String text) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        if (colorEnabled) {
            int beginIndex = builder.toString().indexOf(text);
            int indexEnd = beginIndex + text.length();
            if (beginIndex >= 0) {
                builder.setSpan(new ForegroundColorSpan(textColor), beginIndex, indexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /**
     * Styles only the last match. With "1/10", scaleLast("1") spans 2..3. The size is cut to whole
     * pixels, so 42.7 becomes 42, and false tells AbsoluteSizeSpan the value is in pixels, not
     * dip.
     */
    public RichTextBuilder scaleLast(String text) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        if (sizeEnabled) {
            int beginIndex = builder.toString().lastIndexOf(text);
            int indexEnd = beginIndex + text.length();
            int sizePx = Float.valueOf(textSize).intValue();
            if (beginIndex >= 0) {
                builder.setSpan(new AbsoluteSizeSpan(sizePx, false), beginIndex, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public RichTextBuilder(Context context, Spanned spanned) {
        builder = new SpannableStringBuilder(spanned);
        appendOffset = spanned.length();
        this.context = context;
    }

    /**
     * Marks an existing range as clickable and passes false to applyClickSpan, while the
     * append-range variant passes true.
     */
    public RichTextBuilder setClickSpan(int start, int end, LinkCallback callback, Object... data) {
        applyClickSpan(start, end, false, callback, data);
        return this;
    }

    public RichTextBuilder applyClickSpan(int start, int end, boolean withoutUnderline, LinkCallback callback, Object... data) {
        // Only data[0] becomes the span's payload, or "" when there is no data, and any other
        // arguments are ignored. The link uses the current color if one is set, else LinkSpan's
        // default.
        LinkSpan linkSpan = new LinkSpan(data == null || data.length == 0 ? "" : data[0], colorEnabled ? textColor : LinkSpan.DEFAULT_NORMAL_TEXT_COLOR, callback);
        linkSpan.setFakeBold(withoutUnderline);
        builder.setSpan(linkSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public RichTextBuilder setColor(int color) {
        this.textColor = color;
        colorEnabled = true;
        return this;
    }

    /**
     * Needs a non-null context to resolve the color resource.
     */
    public RichTextBuilder setColorRes(int colorRes) {
        return setColor(ContextCompat.getColor(context, colorRes));
    }

    public RichTextBuilder clearColor() {
        colorEnabled = false;
        return this;
    }

    public RichTextBuilder setSize(float size) {
        this.textSize = size;
        sizeEnabled = true;
        return this;
    }

    /**
     * getDimension returns pixels with screen density applied, which matches the pixel sizes
     * scaleLast uses.
     */
    public RichTextBuilder setSizeRes(int resId) {
        return setSize(context.getResources().getDimension(resId));
    }

    public RichTextBuilder appendChar(char c) {
        builder.append(c);
        applyColorSpan(appendOffset, appendOffset + 1);
        appendOffset++;
        return this;
    }

    public RichTextBuilder appendText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        this.builder.append(text);

        applyColorSpan(appendOffset, appendOffset + text.length());
        this.appendOffset += text.length();
        return this;
    }

    /**
     * Appends endIndex - startIndex characters. For example, "hello" with 1..4 appends "ell" and
     * moves appendOffset by 3.
     */
    public RichTextBuilder appendRange(CharSequence text, int startIndex, int endIndex) {
        builder.append(text, startIndex, endIndex);
        applyColorSpan(appendOffset, appendOffset + (endIndex - startIndex));
        this.appendOffset += (endIndex - startIndex);
        return this;
    }

    public RichTextBuilder appendBold(CharSequence boldText) {
        if (TextUtils.isEmpty(boldText)) {
            return this;
        }
        this.builder.append(boldText);
        applyColorSpan(appendOffset, appendOffset + boldText.length());
        this.builder.setSpan(new StyleSpan(Typeface.BOLD), appendOffset, appendOffset + boldText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.appendOffset += boldText.length();
        return this;
    }

    /**
     * Appends a slice of clickableText and makes it clickable, coloring it through the LinkSpan
     * rather than applyColorSpan. The guard compares only the slice length with clickableText's
     * length; "abc" with 1..3 appends "bc" as a two-character link.
     */
    public RichTextBuilder appendClickableRange(CharSequence clickableText, int startIndex, int endIndex, LinkCallback callback, Object... data) {
        if (TextUtils.isEmpty(clickableText)) {
            return this;
        }
        int length = endIndex - startIndex;
        if (length > clickableText.length()) {
            return this;
        }

        this.builder.append(clickableText, startIndex, endIndex);
        applyClickSpan(appendOffset, appendOffset + length, true, callback, data);
        this.appendOffset += length;
        return this;
    }

    public RichTextBuilder appendClickable(CharSequence clickableText, LinkCallback callback, Object... data) {
        if (TextUtils.isEmpty(clickableText)) {
            return this;
        }
        appendClickableRange(clickableText, 0, clickableText.length(), callback, data);
        return this;
    }

    /**
     * Appends the placeholder first so the image span that follows has characters to cover.
     */
    public RichTextBuilder appendBitmapRes(int resId, int verticalAlignment) {
        builder.append(BITMAP_PLACEHOLDER);
        return appendBitmap(BitmapFactory.decodeResource(context.getResources(), resId), verticalAlignment);
    }

    public RichTextBuilder appendBitmap(Bitmap bitmap, int verticalAlignment) {
        return appendBitmapWithText(bitmap, verticalAlignment, BITMAP_PLACEHOLDER);
    }

    /**
     * Sets the span over text.length() characters from appendOffset and advances the offset, but
     * appends nothing itself, so text of that length must already sit at appendOffset.
     */
    public RichTextBuilder appendBitmapWithText(Bitmap bitmap, int verticalAlignment, String text) {
        this.builder.setSpan(new VerticalCenterImageSpan(context, bitmap, verticalAlignment), appendOffset, appendOffset + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.appendOffset += text.length();
        return this;
    }

    public RichTextBuilder appendDrawable(Drawable drawable) {
        this.builder.append(BITMAP_PLACEHOLDER);
        // 8 is the length of the "[bitmap]" placeholder appended just above.
        this.builder.setSpan(new LazyDrawableImageSpan(drawable, 1), appendOffset, appendOffset + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.appendOffset += 8;
        return this;
    }

    public RichTextBuilder appendDrawableWithAlign(Drawable drawable, int verticalAlignment) {
        return appendDrawableWithText(drawable, verticalAlignment, BITMAP_PLACEHOLDER);
    }

    public RichTextBuilder appendDrawableWithText(Drawable drawable, int verticalAlignment, String text) {
        // Newlines become spaces so the placeholder stays on one line under the image.
        text = text.replace('\n', ' ');
        this.builder.append(text);
        // Gives the drawable its intrinsic size as bounds before handing it to the span.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.builder.setSpan(new LazyDrawableImageSpan(drawable, verticalAlignment), appendOffset, appendOffset + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.appendOffset += text.length();
        return this;
    }

    public RichTextBuilder appendStringRes(int stringId) {
        appendText(context.getText(stringId));
        return this;
    }

    /**
     * The condition reduces to appendOffset < endIndex. With appendOffset 10 and range 4..12, 6 <
     * 8, so no span is set; with range 4..9 the span is applied.
     */
    public RichTextBuilder appendClickableRangeIfRoom(int startIndex, int endIndex, LinkCallback callback, Object... params) {
        if ((appendOffset - startIndex) < (endIndex - startIndex)) {
            return this;
        }
        setClickSpan(startIndex, endIndex, callback, params);
        return this;
    }

    public RichTextBuilder appendClickableRes(int clickableId, LinkCallback callback, Object... params) {
        return appendClickableText(context.getString(clickableId), callback, params);
    }

    /**
     * Works like appendClickableRange but goes through setClickSpan, so the LinkSpan gets false
     * instead of true.
     */
    public RichTextBuilder appendClickableSubsequence(CharSequence clickableText, int startIndex, int endIndex, LinkCallback callback, Object... data) {
        if (TextUtils.isEmpty(clickableText)) {
            return this;
        }
        int length = endIndex - startIndex;
        if (length > clickableText.length()) {
            return this;
        }
        this.builder.append(clickableText, startIndex, endIndex);
        setClickSpan(appendOffset, appendOffset + length, callback, data);
        this.appendOffset += length;
        return this;
    }

    public RichTextBuilder appendClickableText(CharSequence clickableText, LinkCallback callback, Object... data) {
        if (TextUtils.isEmpty(clickableText)) {
            return this;
        }
        appendClickableSubsequence(clickableText, 0, clickableText.length(), callback, data);
        return this;
    }

    public RichTextBuilder appendHtml(String html) {
        return appendHtmlWithClick(html, null);
    }

    public RichTextBuilder appendHtmlWithClick(String html, ColorClickSpan.OnClickListener clickListener) {
        if (TextUtils.isEmpty(html)) {
            return this;
        }
        // Html.fromHtml folds raw newlines into spaces, so they become <br> to keep the line
        // breaks.
        html = html.replace("\n", "<br>");
        Spanned spanned;
        // FROM_HTML_MODE_COMPACT needs API 24; older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(html);
        }
        // from is the builder length before the append, so the span search covers only the new
        // HTML part.
        int from = builder.length();
        int to = from + html.length();
        builder.append(spanned);
        // Each URLSpan in the appended part becomes a ColorClickSpan, keeping its bounds and
        // flags. The color is textColor when one is set, else LinkSpan's default.
        URLSpan[] urlSpans = builder.getSpans(from, to, URLSpan.class);
        for (URLSpan un : urlSpans) {
            int un_start = builder.getSpanStart(un);
            int un_end = builder.getSpanEnd(un);
            // Spans whose bounds are negative, reversed or past to are left unchanged.
            if (isOutOfRange(to, un_start, un_end)) {
                continue;
            }

            // Keeps the original flags so the new span behaves the same way when the text is
            // edited.
            int flag = builder.getSpanFlags(un);
            builder.removeSpan(un);
            builder.setSpan(new ColorClickSpan(un.getURL(), colorEnabled ? textColor : LinkSpan.DEFAULT_NORMAL_TEXT_COLOR, clickListener), un_start, un_end, flag);
        }
        // The parsed text is usually shorter than the HTML source, so the offset is reset from the
        // real length rather than added to.
        appendOffset = builder.length();
        return this;
    }

    /**
     * Returns true when either bound is negative, the range is reversed, or either bound exceeds
     * totalLength.
     */
    private boolean isOutOfRange(int totalLength, int startIndex, int endIndex) {
        return startIndex < 0 || endIndex < 0 || endIndex < startIndex
                || startIndex > totalLength || endIndex > totalLength;
    }

    /**
     * Returns the builder itself, so later calls on this object change what the caller holds.
     */
    public Spannable getSpannable() {
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * Returns a separate SpannableString with the current text and spans, which later builder
     * calls leave alone.
     */
    public Spannable buildSpannable() {
        return new SpannableString(builder);
    }

    /**
     * Removes text, spans and the color setting and resets the offset to 0. The size setting is
     * kept.
     */
    public RichTextBuilder clearAll() {
        this.builder.clearSpans();
        this.builder.clear();
        this.builder.clearSpans();
        clearColor();
        appendOffset = 0;
        return this;
    }

    /**
     * The offset is reset to the new length because deleting shifts everything after the range.
     */
    public RichTextBuilder deleteRange(int start, int end) {
        this.builder.delete(start, end);
        appendOffset = builder.length();
        return this;
    }

    /**
     * Colors only the inserted range. appendOffset grows by the inserted length so it still points
     * at the end of the text.
     */
    public RichTextBuilder insertText(CharSequence text, int offset) {

        if (TextUtils.isEmpty(text)) {
            return this;
        }
        builder.insert(offset, text, 0, text.length());

        applyColorSpan(offset, offset + text.length());
        this.appendOffset += text.length();
        return this;
    }

    public int getLength() {
        return builder.length();
    }
}
