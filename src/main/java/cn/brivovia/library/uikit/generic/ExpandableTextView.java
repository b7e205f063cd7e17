/*
 * Tracks whether text runs past a line limit and switches the view between a full and a capped
 * line count. Each measure pass records the line count. While the state is EXPAND_STATE_INITIAL,
 * that pass decides the state once: NONE when the text fits, otherwise EXPANDED or COLLAPSED
 * according to the default given to setTextStr. The listener hears the state after every measure.
 * setMax must supply both limits first, as they start at 0.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class ExpandableTextView extends NGTextView implements ViewTreeObserver.OnPreDrawListener {

    public final static int EXPAND_STATE_INITIAL = 0;
    public final static int EXPAND_STATE_NONE = 1;
    public final static int EXPAND_STATE_EXPANDED = 2;
    public final static int EXPAND_STATE_COLLAPSED = 3;

    private int mAllLinesCount;
    private int mMaxLines;
    private int mMaxDisplayLines;
    private int mTextViewLastState = EXPAND_STATE_INITIAL;
    private OnExpandStateChangedListener mListener;

    private boolean mDefaultExpand = false;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getDefaultExpandState() {
        return mDefaultExpand ? EXPAND_STATE_EXPANDED : EXPAND_STATE_COLLAPSED;
    }

    /**
     * True when the counted lines exceed the display limit, or when the last laid-out line carries
     * an ellipsis; the index falls back to 0 when no lines were counted. Example: 5 lines with a
     * display limit of 3 gives true.
     */
    public boolean couldExpand() {
        return mAllLinesCount > mMaxDisplayLines
                || getLayout() != null && getLayout().getEllipsisCount(mAllLinesCount == 0 ? 0 : mAllLinesCount - 1) > 0;
    }

    public int getExpandState() {
        return mTextViewLastState;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.mAllLinesCount = this.getLineCount();
        boolean first = false;
        // The state is decided only once per reset, and first tells the listener that this measure
        // made the decision; later measures report the same state with first false.
        if (mTextViewLastState == EXPAND_STATE_INITIAL) {
            first = true;
            mTextViewLastState = couldExpand() ? getDefaultExpandState() : EXPAND_STATE_NONE;
        }

        if (this.mListener != null) {
            mListener.onExpandStateChanged(mTextViewLastState, first);
        }
    }

    public void reset() {
        mTextViewLastState = EXPAND_STATE_INITIAL;
    }

    public void setMax(int max, int maxDisplay) {
        this.mMaxLines = max;
        this.mMaxDisplayLines = maxDisplay;
    }

    public void setOnPreDrawListener(OnExpandStateChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * type becomes the state as given, so passing EXPAND_STATE_INITIAL lets the next measure
     * decide again with expand as the default. The old layout's height is read before setText so
     * it can be compared afterwards, with -1 meaning no layout existed.
     */
    public void setTextStr(CharSequence text, int type, boolean expand) {
        this.mTextViewLastState = type;
        this.mDefaultExpand = expand;
        Layout layout = getLayout();
        int layoutNull = -1;
        if (layout != null) {
            layoutNull = layout.getHeight();
        }
        super.setText(text);
        // Height unchanged after setting text: force a new layout so the expand state is recomputed
        if (layout != null
                && layoutNull != -1
                && layoutNull == layout.getHeight()) {
            if (couldExpand()) {
                requestLayout();
            }
        }
    }

    public void toggle(final boolean expand) {
        // Expanding removes the line cap; collapsing uses mMaxLines, not the display limit that
        // couldExpand tests.
        setMaxLines(expand ? Integer.MAX_VALUE : mMaxLines);
    }

    public void toggleTextWithState(int type) {
        this.mTextViewLastState = type;
        // EXPAND_STATE_NONE only records the state and leaves maxLines alone; other states post
        // the toggle so maxLines changes on a later turn of the message queue.
        if (type != EXPAND_STATE_NONE) {
            final boolean expand = type == EXPAND_STATE_EXPANDED;
            post(new Runnable() {
                @Override
                public void run() {
                    toggle(expand);
                }
            });
        }
    }

    public interface OnViewIndexListener {
        void onItemClick(View view, int index);
    }

    public interface OnExpandStateChangedListener {
        void onExpandStateChanged(int newState, boolean first);
    }
}
