/*
 * Shows a list of ContentTag values as one row of TextViews, reusing existing children and
 * inflating more from uikit_tag_layout when the list is longer. setData only changes texts and
 * visibility; onMeasure then hides every tag from the first one that no longer fits the content
 * width. Tags hidden there stay GONE until the next setData makes them visible.
 */
package cn.brivovia.gamemanager.business.common.ui.tag;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.model.content.ContentTag;
import cn.brivovia.library.util.DensityUtil2;

import java.util.List;

/**
 * 标签布局，一行的标签排列，标签使用TextView
 */
public class OneLineTagLayout extends LinearLayout {

    public OneLineTagLayout(Context context) {
        super(context);
        initView();
    }

    public OneLineTagLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OneLineTagLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OneLineTagLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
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
            // Widths of children already hidden still count, so once the total passes the limit
            // every later child is hidden too.
            totalWidth += item.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Example: content width 300, tags 120 wide with 8 margin after the first give 120,
            // 248, 376, so the third is hidden.
            if (totalWidth > getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) {
                item.setVisibility(View.GONE);
            }
        }
    }

    public void setData(List<ContentTag> tagEntityList) {
        // A null or empty list hides the current tags, keeping them for reuse.
        if (tagEntityList == null || tagEntityList.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(GONE);
            }
            return;
        }
        final int childCount = getChildCount();
        final int dataSize = tagEntityList.size();

        // Example: 2 children and 5 tags refresh both children and inflate 3 more.
        if (dataSize > childCount) {
            for (int i = 0; i < childCount; i++) {
                TextView item = (TextView) getChildAt(i);
                item.setText(tagEntityList.get(i).tagValue);
                item.setVisibility(VISIBLE);
            }

            int dis = dataSize - childCount;
            for (int i = 0; i < dis; i++) {
                // Inflated without attaching so its LayoutParams come from the layout file and can
                // be edited before addView.
                TextView item = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.uikit_tag_layout, this, false);
                LayoutParams lp = (LayoutParams) item.getLayoutParams();
                if (getChildCount() > 0) {
                    // Only tags after the first get the 8dp gap; reused children keep whatever
                    // margins they had.
                    lp.leftMargin = DensityUtil2.dpToPx(getContext(), 8.0f);
                }
                addView(item, lp);
                item.setVisibility(VISIBLE);
                // Index childCount + i picks the tags that follow the reused children.
                item.setText(tagEntityList.get(childCount + i).tagValue);
            }
        } else if (dataSize == childCount) {
            for (int i = 0; i < childCount; i++) {
                TextView item = (TextView) getChildAt(i);
                item.setText(tagEntityList.get(i).tagValue);
                item.setVisibility(VISIBLE);
            }
        } else {
            // Fewer tags than children: refresh the first dataSize and hide the rest, keeping them
            // for reuse.
            for (int i = 0; i < dataSize; i++) {
                TextView item = (TextView) getChildAt(i);
                item.setText(tagEntityList.get(i).tagValue);
                item.setVisibility(VISIBLE);
            }
            int dis = childCount - dataSize;
            for (int i = 0; i < dis; i++) {
                ((TextView) getChildAt(dataSize + i)).setVisibility(GONE);
            }
        }
    }
}
