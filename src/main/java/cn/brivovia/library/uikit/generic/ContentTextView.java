/*
 * A TextView that trims blank space below its last visible line, can force a fixed line height,
 * and can drive an external expand/collapse TextView. When an expand view is attached, setText
 * first lifts the line limit. After the next layout it compares the line count with the maxLines
 * given at construction, folding the text and wiring the control to switch between the full and
 * folded states. handleTextContentShow reports separately, after layout, whether all of the text
 * fits. scrollTo does nothing, so the text cannot be scrolled.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.brivovia.library.uikit.R;

/**
 * 内容显示的TextView
 *
 */

public class ContentTextView extends AppCompatTextView {
    /**
     * Reused Rect instances that receive line bounds on each measure, so no new objects are
     * created during layout.
     */
    private Rect mLastLineShowRect;//最后一行指定显示行的Rect
    private Rect mLastLineActualIndexRect;//实际最后一行的Rect
    private int mLineHeight;
    /**
     * Read once in init from the XML maxLines. setText later sets the limit to Integer.MAX_VALUE,
     * and this value restores the folded count.
     */
    int mMaxLines;//指定默认显示的行数，可以通过xml配置maxLines来指定
    /**
     * External expand/collapse control. While it is null, setText acts like a plain TextView apart
     * from the content-shown callback.
     */
    TextView mTvExpandAll;//展开收起控件

    @SuppressWarnings("unused")
    public ContentTextView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public ContentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContentTextView);
        //预设的lineHeight
        mLineHeight = typedArray.getDimensionPixelOffset(R.styleable.ContentTextView_lineHeight, 0);
        typedArray.recycle();
        init();
    }

    private void init() {
        mLastLineShowRect = new Rect();
        mLastLineActualIndexRect = new Rect();
        setScrollContainer(false);
        mMaxLines = getMaxLines();
        //手动设置行高
        setFixedLineHeight(mLineHeight);
    }

    /**
     * 计算底部多余的空白高度
     *
     * @return dimen
     */
    private int calculateExtraSpace() {
        Layout layout; //此TextView的layout决策器
        int topOri;
        int bottomOri;
        int measuredHeight;
        int layoutHeight;
        int shouldShowLastLineIndex; //应该显示的行数的LineBound的索引， 注意， 最后一行索引+1 才等于总行数
        int lastLineIndex;//最后一行的索引， 注意， 最后一行索引+1 才等于总行数
        // Example: with 5 lines and maxLines 3, lastLineIndex is 4 and shouldShowLastLineIndex is
        // 2.
        if (getLineCount() > 0) {
            lastLineIndex = getLineCount() - 1;
            shouldShowLastLineIndex = Math.min(getMaxLines(), getLineCount()) - 1;
            if (shouldShowLastLineIndex >= 0) {
                layout = getLayout();
                // getLineBounds returns the line's baseline, so topOri is the baseline of the last
                // visible line, not its top.
                topOri = getLineBounds(shouldShowLastLineIndex, mLastLineShowRect);
                getLineBounds(lastLineIndex, mLastLineActualIndexRect);
                bottomOri = mLastLineActualIndexRect.bottom;
                measuredHeight = getMeasuredHeight();
                layoutHeight = layout.getHeight();
                // Trims only when the measured height equals the layout height minus the lines
                // below the last visible one, meaning the view ends exactly at that line's bottom.
                if (measuredHeight == layoutHeight - (bottomOri - mLastLineShowRect.bottom)) {
                    // 最后一行显示的行的底部 - [ （最后一个lineBound top值+最后一个lineBound的下沉descent）]
                    // 空白底部 = 最后行的底部-实际最后一行+ [此行的底部-（包含着top,descent的位置）]
                    int extraBottomSpace = mLastLineShowRect.bottom - (topOri + layout.getPaint().getFontMetricsInt().descent);
                    return extraBottomSpace;
                }
            }
        }
        return 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Shrinks only the height; the width from the normal measure is kept.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - calculateExtraSpace());
    }

    /**
     * 设置实际的行高，而非默认文字的行高
     *
     * @param lineHeight dimen
     */
    public void setFixedLineHeight(float lineHeight) {
        // Zero or negative keeps the current spacing, which is the default case when no lineHeight
        // attribute is set.
        if (lineHeight <= 0) {
            return;
        }
        // Scales the multiplier by target/current; for example, a target of 60 px with a current
        // line height of 40 and multiplier 1 gives 1.5.
        setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier() * (lineHeight / getLineHeight()));
    }


    @Override
    public void scrollTo(int x, int y) {
        //屏蔽掉
    }
    ExpandListener mOnExpandListener;

    /**
     * 展开状态监听， 逻辑有需求处理
     *
     */
    public interface ExpandListener {
        void onExpand();
    }
    /**
     * When false, expanding hides the control and offers no way to fold the text again.
     */
    boolean mShouldShowCollopase;

    /**
     * 方法描述：是否应该显示收起按钮
     *
     * @param shouldShowCollopase boolean
     */
    public void setShouldShowCollopase(boolean shouldShowCollopase) {
        mShouldShowCollopase = shouldShowCollopase;
    }


    public void setOnExpandListener(ExpandListener onExpandListener) {
        mOnExpandListener = onExpandListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (mTvExpandAll != null) {
            if (!TextUtils.isEmpty(text)) {
                setVisibility(VISIBLE);
                // Removes the line limit so that the posted check sees the full line count of the
                // new text.
                setMaxLines(Integer.MAX_VALUE);
                // Posted so that it runs after the layout pass for the new text, when getLayout()
                // reflects it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        final Layout layout = getLayout();
                        if (layout != null) {
                            // True when the text needs more lines than the folded count.
                            final boolean secondEllipsisCount = layout.getLineCount() > mMaxLines;
                            if (secondEllipsisCount) {
                                //首先设置maxLines 我们之前设置了Integer.maxValue保证全部显示
                                setMaxLines(mMaxLines);

                                //当文字大于默认行
                                if (mTvExpandAll != null) {
                                    mTvExpandAll.setVisibility(VISIBLE);
                                    mTvExpandAll.setText("全部");
                                    mTvExpandAll.setOnClickListener(new OnClickListener() {
                                        // Keeps a reference to this expand listener so the
                                        // collapse listener can put it back on the control.
                                        OnClickListener selfClickListener = this;

                                        @Override
                                        public void onClick(View v) {
                                            //设置最大为这个，实际上也就是maxValue
                                            setMaxLines(Integer.MAX_VALUE);
                                            // Calls onExpand after every expand, whether or not a
                                            // collapse control is offered.
                                            if (mShouldShowCollopase) {
                                                //下次应该收起
                                                //现在是折叠状态，变成展开状态
                                                //设置字符文本
                                                mTvExpandAll.setText("收起");
                                                //设置可见性
                                                mTvExpandAll.setVisibility(TextView.VISIBLE);
                                                //设置监听回调恢复
                                                mTvExpandAll.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        //现在是收起状态
                                                        mTvExpandAll.setText("全部");
                                                        setMaxLines(mMaxLines);
                                                        // Restores the expand listener, so the control
                                                        // alternates between expanding and collapsing.
                                                        mTvExpandAll.setOnClickListener(selfClickListener);
                                                    }
                                                });
                                            } else {
                                                //不需要显示展开与收起
                                                mTvExpandAll.setVisibility(View.GONE);
                                            }
                                            //展开状态
                                            if (mOnExpandListener != null) {
                                                mOnExpandListener.onExpand();
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (mTvExpandAll != null) {
                                    // The text fits within the folded count, so no expand control
                                    // is needed.
                                    mTvExpandAll.setVisibility(GONE);
                                }
                            }
                        }
                    }
                });
                // Sets the text right away; the posted check above runs later.
                super.setText(text, type);
            } else {
                // Empty text hides this view without calling super.setText, so the earlier text
                // stays in place.
                setVisibility(GONE);
            }
        } else {
            super.setText(text, type);
        }
        // Runs for every text change, including empty text. The expand logic runs only inside
        // setText, so a control attached later takes effect at the next setText.
        handleTextContentShow();
    }


    private TextContentShowListener mTextContentShowListener;

    public void setTextContentShowListener(TextContentShowListener listener) {
        mTextContentShowListener = listener;
    }

    private void handleTextContentShow() {
        if (mTextContentShowListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = getLayout();
                    if (layout != null) {
                        int ctlines = layout.getLineCount();
                        if (ctlines > 0) {
                            // More lines than the current limit means some text is hidden, so it
                            // reports false.
                            if (layout.getLineCount() > getMaxLines()) {
                                mTextContentShowListener.onContentShowChanged(false);
                                return;
                            }
                            // When the line count fits, an ellipsis on the last line still means
                            // that text is cut off.
                            int ellipsisCount = layout.getEllipsisCount(ctlines - 1);
                            if (ellipsisCount > 0) {
                                mTextContentShowListener.onContentShowChanged(false);
                                return;
                            }
                            mTextContentShowListener.onContentShowChanged(true);
                        }
                    }
                }
            });
        }
    }

    public void setTvExpandAll(TextView expandAll) {
        mTvExpandAll = expandAll;
        // Applies the same line-height scaling to the control so its lines match this view's
        // spacing; it is skipped when no lineHeight is set.
        if (mLineHeight > 0) {
            mTvExpandAll.setLineSpacing(mTvExpandAll.getLineSpacingExtra(), mTvExpandAll.getLineSpacingMultiplier() * ((float) mLineHeight / mTvExpandAll.getLineHeight()));
        }
    }

    public interface TextContentShowListener {
        void onContentShowChanged(boolean isShow);
    }
}
