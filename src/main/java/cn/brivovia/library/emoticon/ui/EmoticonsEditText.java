/*
 * An edit field that keeps emoticon image spans correct while the user types. Each insertion is
 * first passed to EmoticonUtils.replaceInEditText; when that reports nothing replaced, the
 * existing emoticon spans from the insertion point to the end of the text are rebuilt as fresh
 * copies. Measuring, setting gravity and setting text each catch ArrayIndexOutOfBoundsException,
 * put the text back as a plain string without spans, and try once more. An optional public
 * listener hears about every text change after this handling.
 */
package cn.brivovia.library.emoticon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.emoticon.EmoticonUtils;
import cn.brivovia.library.emoticon.EmoticonDrawableSpan;

@SuppressLint("AppCompatCustomView")
public class EmoticonsEditText extends EditText {

    /**
     * Public and nullable; it is called after the span handling for insertions and also for
     * deletions.
     */
    public TextChangedListener changeListener;

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    private DynamicDrawableSpan copySpan(DynamicDrawableSpan span) {
        DynamicDrawableSpan newSpan;
        if (span instanceof EmoticonDrawableSpan) {
            EmoticonDrawableSpan cSpan = (EmoticonDrawableSpan) span;
            String path = cSpan.getPath();
            int id = cSpan.getId();
            int size = cSpan.getSize();
            newSpan = new EmoticonDrawableSpan(getContext(), path, id, size);
        } else {
			Drawable drawable = span.getDrawable();
            newSpan = new ImageSpan(drawable);
        }
        return newSpan;
    }

    //当文本改变时, 更新表情Spans
    private void refreshSpans(int start, int after, int end) {
        // Only EmoticonDrawableSpan instances between start and end are touched; the arguments
        // come from onTextChanged as the insertion point, the inserted length and the full text
        // length.
        Editable editable = getText();
        DynamicDrawableSpan[] spans = editable.getSpans(start, end, EmoticonDrawableSpan.class);
        if (spans == null) {
            return;
        }
        for (int i = 0; i < spans.length; i++) {
            DynamicDrawableSpan span = spans[i];
            int spanStart = editable.getSpanStart(span);
            // A span that begins exactly at the insertion point is moved past the inserted text.
            // For example, inserting 2 characters at 5 moves a span that starts at 5 to start at
            // 7.
            if (spanStart == start) {
                spanStart += after;
            }
            int spanEnd = editable.getSpanEnd(span);
            // Skips spans that are detached or that would be empty or reversed after the shift.
            if (spanStart < 0 || spanEnd <= spanStart) {
                continue;
            }
            // The old span is removed and a new copy is set, rather than the old one being moved.
            // INCLUSIVE_EXCLUSIVE lets text typed at the span's start join the span.
            DynamicDrawableSpan newSpan = copySpan(span);
            editable.removeSpan(span);
            editable.setSpan(newSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Re-setting the text as a String drops all spans, so the second measure runs on plain
            // text.
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Pure deletions (lengthAfter of 0) skip span handling and only reach the listener.
        if (lengthAfter > 0) {
            String fullText = text.toString();
            String inserted = fullText.substring(start, start + lengthAfter);
            // The full length is passed on as the range end, so refreshSpans covers everything
            // from the insertion point to the end of the text.
            int count = fullText.length();
            if (!EmoticonUtils.replaceInEditText(this, start, count, inserted)) {
                refreshSpans(start, lengthAfter, count);
            }
        }
        if (changeListener != null) {
            changeListener.onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException e) {
            setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        try {
            // On failure the text is set again as a String with no spans; that call comes back
            // through this override with the default buffer type.
            super.setText(text, type);
        } catch (ArrayIndexOutOfBoundsException e) {
            setText(text.toString());
        }
    }


    public interface TextChangedListener {
        void onTextChanged(CharSequence sequence, int start, int lengthBefore, int lengthAfter);
    }
}
