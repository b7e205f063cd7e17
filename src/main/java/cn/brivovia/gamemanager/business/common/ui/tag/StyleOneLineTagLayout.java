/*
 * Shows a list of strings as one row of single-line TextViews styled from XML attributes. setData
 * reuses children, builds new DrawableCenterTextViews in code when the list is longer, and hides
 * the leftovers when it is shorter, capped at maxCount. onMeasure hides every tag from the first
 * one that overflows the content width. Styling applies only when a tag is created, so later
 * changes affect only new tags.
 */
package cn.brivovia.gamemanager.business.common.ui.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.uikit.generic.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签布局，一行的标签排列，标签使用 {@link TextView}
 */
public class StyleOneLineTagLayout extends LinearLayout {
    /**
     * Text colour, text size in pixels, background resource, left gap in pixels and tag cap for
     * tags created in setData.
     */
    private int textColor;
    private int textSize;
    private int backgroundRes;
    private int itemSpace;
    private int maxCount;

    public StyleOneLineTagLayout(Context context) {
        super(context);
        applyAttributes(null);
    }

    public StyleOneLineTagLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public StyleOneLineTagLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StyleOneLineTagLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // Defaults apply only when attributes are given; the code-only constructor leaves every
        // field 0, so text is transparent and 0px, with no gap and no cap.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StyleOneLineTagLayout, 0, 0);
            textColor = a.getColor(R.styleable.StyleOneLineTagLayout_item_text_color, Color.WHITE);
            textSize = a.getDimensionPixelSize(R.styleable.StyleOneLineTagLayout_item_text_size, 20);
            backgroundRes = a.getResourceId(R.styleable.StyleOneLineTagLayout_item_background, 0);
            itemSpace = a.getDimensionPixelSize(R.styleable.StyleOneLineTagLayout_item_space, 20);
            // 0 or less means no cap.
            maxCount = a.getInt(R.styleable.StyleOneLineTagLayout_item_max_count, 0);
            a.recycle();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Only tags created after this call get the new colour; existing ones keep theirs.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout editor preview with two sample tags.
        if (isInEditMode()) {
            List<String> entityList = new ArrayList<>();
            entityList.add("preview1");
            entityList.add("preview2");
            setData(entityList);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so getMeasuredWidth holds this layout's own width for the check below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = 0;
        int totalItemCount = getChildCount();
        for (int index = 0; index < totalItemCount; index++) {
            View item = getChildAt(index);
            measureChild(item, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) item.getLayoutParams();
            totalWidth += item.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Hidden children still add their width, so every child after the first overflow is
            // hidden too.
            if (totalWidth > getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) {
                item.setVisibility(View.GONE);
            }
        }
    }

    public void setData(List<String> tagEntityList) {
        // A null or empty list hides the current tags, keeping them for reuse.
        if (tagEntityList == null || tagEntityList.isEmpty()) {
            int childCount = getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    getChildAt(i).setVisibility(GONE);
                }
            }
            return;
        }
        final int childCount = getChildCount();
        int dataSize = tagEntityList.size();
        // Example: maxCount 3 and 5 tags show 3; maxCount 0 or at least the list size leaves all
        // of them.
        if (maxCount > 0 && maxCount < dataSize) {
            dataSize = maxCount;
        }

        if (dataSize > childCount) {
            for (int i = 0; i < childCount; i++) {
                TextView item = (TextView) getChildAt(i);
                item.setText(tagEntityList.get(i));
                item.setVisibility(VISIBLE);
            }

            int dis = dataSize - childCount;
            for (int i = 0; i < dis; i++) {
                // New tags are styled here from the attribute fields; reused children are not
                // restyled.
                TextView tvItem = new DrawableCenterTextView(getContext());
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first child gets no left gap; every later new one gets itemSpace.
                if (getChildCount() > 0) {
                    lp.leftMargin = itemSpace;
                }
                // 0 means no background resource is set.
                if (backgroundRes != 0) {
                    tvItem.setBackgroundResource(backgroundRes);
                }
                tvItem.setTextColor(textColor);
                // Pixel unit because the size attribute was read with getDimensionPixelSize.
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvItem.setSingleLine();
                addView(tvItem, lp);
                tvItem.setVisibility(VISIBLE);
                // Index childCount + i picks the tags that follow the reused children.
                tvItem.setText(tagEntityList.get(childCount + i));
            }
        } else if (dataSize == childCount) {
            for (int i = 0; i < childCount; i++) {
                TextView item = (TextView) getChildAt(i);
                item.setText(tagEntityList.get(i));
                item.setVisibility(VISIBLE);
            }
        } else {
            // Fewer tags than children: refresh the first dataSize and hide the rest.
            for (int i = 0; i < dataSize; i++) {
                TextView item = (TextView) getChildAt(i);
                item.setText(tagEntityList.get(i));
                item.setVisibility(VISIBLE);
            }
            int dis = childCount - dataSize;
            for (int i = 0; i < dis; i++) {
                ((TextView) getChildAt(dataSize + i)).setVisibility(GONE);
            }
        }
    }
}
