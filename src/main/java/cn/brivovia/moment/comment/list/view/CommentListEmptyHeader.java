/*
 * A fixed-height white LinearLayout that stacks and centers the empty-comment layout inside
 * itself. Every constructor runs initView after super, so the same setup applies however the view
 * is created.
 */
package cn.brivovia.moment.comment.list.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.brivovia.gamemanager.modules.moment.R;

import ui2.DensityUtils;

public class CommentListEmptyHeader extends LinearLayout {

    public CommentListEmptyHeader(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly under this LinearLayout
        // instead of adding an extra wrapper.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_moment_comment_empty_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The height is 375dp converted to pixels for the current density, for example 1125 px at
        // density 3.0.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 375.0F)));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    public CommentListEmptyHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentListEmptyHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public CommentListEmptyHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

}
