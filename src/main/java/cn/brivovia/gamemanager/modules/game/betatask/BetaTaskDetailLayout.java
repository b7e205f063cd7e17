/*
 * Shows a beta test's time, type, player count, adapter text and description in a fixed layout,
 * with placeholders for anything missing. bind resets every view, hides the whole layout, and
 * makes it visible as soon as any one field has real data, so an empty BetaInfo leaves it hidden.
 * A long description is clipped to three lines once it has been laid out, with a tap target that
 * expands it. The child views are looked up in onFinishInflate, and bind relies on them being set.
 */
package cn.brivovia.gamemanager.modules.game.betatask;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.util.TimeUtils2;

import game.betatask.BetaInfo;

public class BetaTaskDetailLayout extends ConstraintLayout {
    private static final String EXPAND_TEXT_QB = "全部";
    /**
     * Line count beyond which the description is collapsed.
     */
    private static final int MAX_LINE = 3;
    public TextView mTvTimeTitle;
    public TextView mTvTimeContent;
    public TextView mTvStyleTitle;
    public TextView mTvStyleContent;
    public TextView mTvNumTitle;
    public TextView mTvNumContent;
    public TextView mTvAdapterTitle;
    public TextView mTvAdapterContent;
    public TextView mTvDesc;
    public TextView mTvExpandAll;

    public BetaTaskDetailLayout(Context context) {
        this(context, null);
    }

    public BetaTaskDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetaTaskDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this layout as parent, so the children attach directly to it.
        inflate(getContext(), R.layout.layout_beta_task_detail, this);
    }

    /**
     * Restores placeholders and an unclipped, unexpandable description so that a reused layout
     * keeps nothing from a previous bind.
     */
    private void reset() {
        mTvTimeContent.setText("暂无");
        mTvStyleContent.setText("暂无");
        mTvNumContent.setText("20000人");
        mTvAdapterContent.setText("暂无");
        mTvDesc.setText("暂无");
        mTvDesc.setMaxLines(Integer.MAX_VALUE);
        mTvExpandAll.setVisibility(GONE);
    }

    public void bind(BetaInfo betaInfo) {
        reset();
        setVisibility(GONE);
        // A startTime of zero or less means no time is shown. A future start shows the start time,
        // and otherwise the end time is shown: a start one hour ahead shows "开始时间", while a start
        // yesterday shows endTime.
        if (betaInfo.startTime > 0) {
            if(betaInfo.startTime > System.currentTimeMillis()){
                mTvTimeTitle.setText("开始时间");
                mTvTimeContent.setText(TimeUtils2.formatMinuteDateTimeCalendar(betaInfo.startTime));
            }else{
                mTvTimeTitle.setText("结束时间");
                mTvTimeContent.setText(TimeUtils2.formatMinuteDateTimeCalendar(betaInfo.endTime));
            }
            setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(betaInfo.betaTypeText)) {
            mTvStyleContent.setText(betaInfo.betaTypeText);
            setVisibility(VISIBLE);
        }
        // Despite its name, userLimitText is a number. For example, 500 becomes "500人", while 0
        // keeps the placeholder.
        if (betaInfo.userLimitText > 0) {
            mTvNumContent.setText(betaInfo.userLimitText + "人");
            setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(betaInfo.adapter)) {
            mTvAdapterContent.setText(betaInfo.adapter);
            setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(betaInfo.description)) {
            mTvDesc.setText(betaInfo.description);
            // 超过最大行数时折叠，并显示展开按钮
            mTvDesc.post(new Runnable() {
                @Override
                public void run() {
                    if(mTvDesc.getLayout() == null){
                        return;
                    }
                    if (mTvDesc.getLayout().getLineCount() > MAX_LINE) {
                        mTvDesc.setMaxLines(MAX_LINE);
                        mTvExpandAll.setVisibility(VISIBLE);
                        mTvExpandAll.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping removes the line limit and hides the button until the
                                // next bind.
                                mTvDesc.setMaxLines(Integer.MAX_VALUE);
                                mTvExpandAll.setVisibility(GONE);
                            }
                        });
                    }
                }
            });
            setVisibility(VISIBLE);
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTvTimeTitle = findViewById(R.id.tv_time_title);
        mTvTimeContent = findViewById(R.id.tv_time_content);
        mTvStyleTitle = findViewById(R.id.tv_style_title);
        mTvStyleContent = findViewById(R.id.tv_style_content);
        mTvNumTitle = findViewById(R.id.tv_num_title);
        mTvNumContent = findViewById(R.id.tv_num_content);
        mTvAdapterTitle = findViewById(R.id.tv_adapt_title);
        mTvAdapterContent = findViewById(R.id.tv_adapt_content);
        mTvExpandAll = findViewById(R.id.tv_expand_all);
        mTvDesc = findViewById(R.id.tv_desc_content);
    }
}
