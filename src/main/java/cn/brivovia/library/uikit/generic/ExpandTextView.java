package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that is cut to maxLines with "...展开" at the end of the last line while closed; clicking
 * it opens the full text, ending with "收起" when closing is allowed. initWidth must be given
 * the view's width before setCloseText / setOriginalText.
 */
public class ExpandTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";
    private static final String OPEN_TEXT = "展开";
    private static final String CLOSE_TEXT = "收起";

    public interface OnExpandListener {
        void onExpand();
    }

    private CharSequence originalText = "";
    private int initWidth;
    private int closedMaxLines = 3;
    private boolean hasClose = true;
    private boolean opened;
    private boolean expandable;
    private int actionColor = Color.parseColor("#3F75C0");
    private OnExpandListener onExpandListener;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWidth(int width) {
        this.initWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.closedMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public void setmHasClose(boolean hasClose) {
        this.hasClose = hasClose;
    }

    public void setActionColor(int color) {
        this.actionColor = color;
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.onExpandListener = listener;
    }

    public void setCloseText(CharSequence text) {
        originalText = text == null ? "" : text;
        opened = false;
        showClosed();
    }

    public void setOriginalText(CharSequence text) {
        setCloseText(text);
    }

    /**
     * Whether the text set last is longer than the closed lines, so it shows the open action.
     */
    public boolean isExpandable() {
        return expandable;
    }

    protected void onOpened() {
        if (onExpandListener != null) {
            onExpandListener.onExpand();
        }
    }

    protected void onClosed() {
    }

    private StaticLayout layoutOf(CharSequence text, int width) {
        TextPaint paint = getPaint();
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
    }

    private int contentWidth() {
        int width = initWidth > 0 ? initWidth : getWidth();
        return Math.max(1, width - getPaddingLeft() - getPaddingRight());
    }

    private void showClosed() {
        int width = contentWidth();
        StaticLayout layout = layoutOf(originalText, width);
        expandable = !(closedMaxLines <= 0 || closedMaxLines == Integer.MAX_VALUE || layout.getLineCount() <= closedMaxLines);
        if (!expandable) {
            super.setMaxLines(Integer.MAX_VALUE);
            setText(originalText);
            return;
        }
        // cut the last shown line until the text plus "...展开" fits in it
        int end = layout.getLineEnd(closedMaxLines - 1);
        CharSequence suffix = ELLIPSIS + OPEN_TEXT;
        SpannableStringBuilder shown;
        do {
            shown = new SpannableStringBuilder(originalText.subSequence(0, end));
            while (shown.length() > 0 && shown.charAt(shown.length() - 1) == '\n') {
                shown.delete(shown.length() - 1, shown.length());
            }
            shown.append(suffix);
            end--;
        } while (end > 0 && layoutOf(shown, width).getLineCount() > closedMaxLines);
        int start = shown.length() - OPEN_TEXT.length();
        shown.setSpan(new ActionSpan(true), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shown.setSpan(new ForegroundColorSpan(actionColor), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setMaxLines(Integer.MAX_VALUE);
        setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        setText(shown);
    }

    private void showOpened() {
        SpannableStringBuilder shown = new SpannableStringBuilder(originalText);
        if (hasClose) {
            int start = shown.length();
            shown.append(CLOSE_TEXT);
            shown.setSpan(new ActionSpan(false), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown.setSpan(new ForegroundColorSpan(actionColor), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setMaxLines(Integer.MAX_VALUE);
        setText(shown);
    }

    private class ActionSpan extends ClickableSpan {
        private final boolean open;

        ActionSpan(boolean open) {
            this.open = open;
        }

        @Override
        public void onClick(View widget) {
            opened = open;
            if (open) {
                showOpened();
                onOpened();
            } else {
                showClosed();
                onClosed();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
