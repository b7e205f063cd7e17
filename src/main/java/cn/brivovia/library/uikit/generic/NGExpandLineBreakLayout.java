/*
 * Wraps an NGLineBreakLayout, inflated from layout_expand with a toggle view and its arrow icon,
 * and holds it to collapseLine rows while collapsed. A click on the toggle reports the current
 * state to the listener. It then either flips between collapsed and expanded or, when collapsable
 * is false, only expands. After each switch the inner layout gets the adapter again, and its
 * onItemChanged callback decides whether the toggle is shown.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.brivovia.library.uikit.R;
import cn.brivovia.library.util.DensityUtil;

public class NGExpandLineBreakLayout extends FrameLayout {

    private NGLineBreakLayout lineBreakLayout;
    private View collapseView;
    private ImageView collapseIcon;
    private Adapter adapter;
    /**
     * setCollapseLine changes this without touching the inner layout, so the new value takes
     * effect at the next collapse; setMaxCollapseLine applies it at once.
     */
    private int collapseLine = 2;
    private boolean collapsed = true;
    private OnExpandListener collapseListener;
    private boolean collapsable = true;//默认可点击隐藏

    public NGExpandLineBreakLayout(Context context) {
        super(context);
        initViews();
    }

    public NGExpandLineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NGExpandLineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * One-way expand used when collapsable is false. It does nothing if already expanded, and
     * unlike toggleCollapse it also drops the last-row margin and leaves the icon as it is.
     */
    private void expand() {
        if (collapsed) {
            collapsed = false;
            lineBreakLayout.setMaxLine(-1);
            lineBreakLayout.setLastLineMargin(0);
            lineBreakLayout.setAdapter(adapter);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_expand, this, true);
        collapseView = findViewById(R.id.collapse);
        collapseIcon = findViewById(R.id.iv_collapse);
        lineBreakLayout = findViewById(R.id.ng_line_break_layout);
        // The layout starts collapsed: the last row keeps a 26dp margin, converted to pixels, and
        // at most the default 2 rows are allowed.
        lineBreakLayout.setLastLineMargin(DensityUtil.dp2px(getContext(), 26.0F));
        lineBreakLayout.setMaxLine(collapseLine);
        collapseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the state from before this click, so true means the user is
                // expanding.
                if (collapseListener != null) {
                    collapseListener.onExpandClicked(collapsed);
                }
                if (collapsable) {
                    toggleCollapse();
                } else {
                    expand();
                }
            }
        });

        lineBreakLayout.setOnItemEventListener(new NGLineBreakLayout.OnItemEventListener() {
            @Override
            public void onItemChanged(int productCount, int collapseLine) {
                // 收起的情况下
                if (collapsed) {
                    // While collapsed, the toggle is needed only if the row limit hides some
                    // items.
                    if (lineBreakLayout != null && lineBreakLayout.isAllItemsShown()) {
                        hideExpandView();
                    } else {
                        showExpandView();
                    }
                } else {
                    // 展开情况下
                    if (collapseListener != null && collapseView.getVisibility() == GONE) {
                        // While expanded, this reports only when the toggle is hidden at the
                        // moment of the change.
                        collapseListener.onCollapseChanged(collapsed);
                    }
                    // 可收起的情况下
                    if (collapsable) {
                        showExpandView();
                    } else {
                        hideExpandView();
                    }
                }
            }

            @Override
            public void onItemClick(View view, int value) {

            }
        });
    }

    private void hideExpandView() {
        collapseView.setVisibility(GONE);
        collapseIcon.setVisibility(GONE);
    }

    private void showExpandView() {
        collapseView.setVisibility(VISIBLE);
        collapseIcon.setVisibility(VISIBLE);
    }

    private void toggleCollapse() {
        if (collapsed) {
            collapsed = false;
            lineBreakLayout.setMaxLine(-1);
            collapseIcon.setImageResource(R.drawable.ic_icon_into_s_up);
        } else {
            collapsed = true;
            lineBreakLayout.setMaxLine(collapseLine);
            collapseIcon.setImageResource(R.drawable.ic_icon_into_down);
            // Only the collapse direction calls onCollapseChanged here, and only while the toggle
            // is visible.
            if (collapseListener != null && collapseView.getVisibility() == VISIBLE) {
                collapseListener.onCollapseChanged(collapsed);
            }
        }
        // Both branches end by handing the same adapter to the inner layout again after its
        // max-line setting has changed.
        lineBreakLayout.setAdapter(adapter);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (lineBreakLayout != null) {
            lineBreakLayout.setAdapter(adapter);
        }
    }

    public void setCollapsable(boolean collapsable) {
        this.collapsable = collapsable;
    }

    public void setCollapseLine(int collapseLine) {
        this.collapseLine = collapseLine;
    }

    public void setCollapseListener(OnExpandListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    public void setMaxCollapseLine(int n) {
        collapseLine = n;
        // Also sets the limit on the inner layout right away, whatever the current state, without
        // changing the collapsed flag.
        lineBreakLayout.setMaxLine(n);
    }

    /**
     * In onExpandClicked, hasCollapsed is the state from before the click.
     */
    public interface OnExpandListener {

        void onExpandClicked(boolean hasCollapsed);

        void onCollapseChanged(boolean hasCollapsed);
    }
}
