/*
 * Shows one sub-task row of a BetaTaskItem. onFinishInflate looks up the child views, and bind
 * clears them and then hands each one to BetaTaskViewHelper for the chosen task.
 * setBtnViewCountTime turns the action button into a red mm:ss countdown.
 */
package cn.brivovia.gamemanager.modules.game.betatask;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.betatask.util.BetaTaskViewHelper;

import app.beta.TaskActionListener;

import game.betatask.BetaTaskInfo;
import game.betatask.BetaTaskItem;

public class BetaTaskItemView extends LinearLayout {
    public TextView stepText;
    public ImageView icon;
    public TextView btnText;
    public TextView taskNameText;
    private View hotTagView;

    public BetaTaskItemView(Context context) {
        this(context, null);
    }

    public BetaTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetaTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 格式化为 mm:ss，小时部分不显示
     */
    private static StringBuilder formatDuration(long millis) {
        // Whole hours are removed and dropped. For example, 3,725,000 ms gives 3725 s, then 1 hour
        // with 125 s left, then 2 minutes with 5 s left, which prints "02:05".
        int second = (int) (millis / DateUtils.SECOND_IN_MILLIS);
        int hour = 0, minute = 0;
        int SECOND_PER_HOUR = 60 * 60, SECOND_PER_MINUTE = 60;

        if (SECOND_PER_HOUR <= second) {
            hour = second / SECOND_PER_HOUR;
            second -= hour * SECOND_PER_HOUR;
        }

        if (SECOND_PER_MINUTE <= second) {
            minute = second / SECOND_PER_MINUTE;
            second -= minute * SECOND_PER_MINUTE;
        }

        // Negative input skips both splits and is clamped here, so it prints "00:00".
        if (second < 0) {
            second = 0;
        }

        StringBuilder sb = new StringBuilder();
        // Minutes are at most 59 after the hour split, so two digits always fit.
        if (minute < 10) {
            sb.append("0");
            sb.append(minute);
            sb.append(":");
        } else {
            sb.append(minute);
            sb.append(":");
        }

        if (second < 10) {
            sb.append("0");
            sb.append(second);
        } else {
            sb.append(second);
        }
        return sb;
    }

    /**
     * Runs from onFinishInflate; bind and setBtnViewCountTime need these views found first.
     */
    private void initViews() {
        stepText = (TextView) findViewById(R.id.tv_step);
        btnText = (TextView) findViewById(R.id.tv_btn);
        taskNameText = (TextView) findViewById(R.id.tv_task_name);
        hotTagView = findViewById(R.id.ivHotTag);
    }

    private void resetViews() {
        // Clears the old click listener and text so a reused row keeps nothing from its previous
        // task.
        btnText.setOnClickListener(null);
        btnText.setText("");
        taskNameText.setText("");
    }

    public void bind(TaskActionListener listener, BetaTaskItem mainTask, int index) {
        resetViews();
        // index must be a valid position in mainTask.tasks.
        BetaTaskInfo task = mainTask.tasks.get(index);

        BetaTaskViewHelper.bindTaskIndex(stepText, index, mainTask, task);
        BetaTaskViewHelper.bindTaskTitle(taskNameText, mainTask, task);
        BetaTaskViewHelper.bindTaskButton(btnText, mainTask, task, listener);
        BetaTaskViewHelper.updateViewVisibility(hotTagView, task);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setBtnViewCountTime(long timeMillis) {
        StringBuilder timeInStr = formatDuration(timeMillis);
        // For example, 90,000 ms gives "01:30后开始".
        timeInStr.append("后开始");

        btnText.setText(timeInStr.toString());
        btnText.setTextColor(BetaTaskViewHelper.COLOR_RED);
    }

}
