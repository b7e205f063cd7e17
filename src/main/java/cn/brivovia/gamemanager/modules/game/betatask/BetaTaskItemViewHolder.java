/*
 * Renders one beta-test card in a list, showing game info, the test title and details, a row of
 * sub-task views with progress indicators between them, and a feedback area. onBindItemData fills
 * each part in turn and then records tracking, reusing child views the holder inflated for earlier
 * items rather than rebuilding them. bindCountDownIfNeed is called separately with a shared timer
 * map and keeps at most one countdown per holder, which onDetachedFromWindow cancels. Task clicks
 * and countdown completion are routed to the holder's listener, which must implement
 * TaskActionListener.
 */
package cn.brivovia.gamemanager.modules.game.betatask;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.FrameworkManager;
import app.beta.BetaLog;
import app.beta.FeedbackDialog;
import app.beta.TaskActionListener;
import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.library.util.UrlUtils;

import com.r2.diablo.sdk.tracker.TrackItem;

import game.betatask.BetaInfo;
import game.betatask.BetaTaskInfo;
import game.betatask.BetaTaskItem;
import game.betatask.GameInfo;

import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;

import observable.DataList;
import ui.list.callback.ItemClickListener;

import app.CollectionUtils;

public class BetaTaskItemViewHolder extends BizLogItemViewHolder<BetaTaskItem> {

    public static final int ITEM_LAYOUT = R.layout.layout_beta_task_list_item;

    public static final int ITEM_VH_TYPE = 1;
    /**
     * 3,600,000 ms; countdowns are only shown when expiration is at most this far away.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    public ImageView mIvIcon;
    public TextView mTvGameName;
    public TextView mTvTitle;
    public TextView mTasksContainerTitle;
    public LinearLayout mTasksContainer;
    public LinearLayout mIndicatorContainer;
    public BetaTaskDetailLayout mDetailLayout;
    public View mDivider2;
    public View mFeedbackContainer;
    public View mLlBug;
    public View mLlMySuggestion;
    /**
     * The single countdown owned by this holder; it is cancelled before a new one is made and when
     * the view detaches.
     */
    private CountDownTimer mCountDownTimer;
    private LayoutInflater mInflater;

    public BetaTaskItemViewHolder(View itemView) {
        super(itemView);
        init();
    }

    /**
     * Appends count indicator views to mIndicatorContainer; the container only grows, and unused
     * indicators are hidden later rather than removed.
     */
    private void addIndicatorViews(int count) {
        for (int i = 0; i < count; i++) {
            View inflate = mInflater.inflate(R.layout.layout_beta_task_indicator, this.mIndicatorContainer, false);
            mIndicatorContainer.addView(inflate);
        }
    }

    /**
     * Appends count sub-task views to mTasksContainer; like the indicators they are kept for reuse
     * when the holder binds another item.
     */
    private void addTaskViews(int count) {
        for (int i = 0; i < count; i++) {
            View taskView = mInflater.inflate(R.layout.itemview_beta_task, this.mTasksContainer, false);
            this.mTasksContainer.addView(taskView);
        }
    }

    /**
     * Sends one stat event under the fixed "ncrwlb" B segment with c as the C segment, committed
     * as an exposure when exposure is true and as a click otherwise.
     */
    private void addV3Stat(final BetaTaskItem item, String c, boolean exposure) {
        SpmEventBuilder builder = MetaLogTracker.newEventBuilder()
                .addSpmB("ncrwlb")
                .addSpmC(c)
                .add("game_id", BetaLog.getGameId(item))
                .add("game_name", BetaLog.getGameName(item))
                .add("item_id", BetaLog.getBetaId(item))
                .add("item_name", BetaLog.getBetaTitle(item))
                .add("k1", BetaLog.getBetaState(item))
                .add("item_type", "task");
        if (exposure) {
            builder.commitToWidgetExpose();
        } else {
            builder.commitToWidgetClick();
        }
    }

    /**
     * 设置约测相关信息
     */
    private void bindBetaInfo(final BetaTaskItem item) {
        final BetaInfo betaInfo = item.betaInfo;

        setTextViewStringOrGone(mTvTitle, betaInfo.title);

        mDetailLayout.bind(betaInfo);
    }

    /**
     * Hides the whole feedback area when there are no sub-tasks or when both the bug and advice
     * URLs are empty; listeners are cleared in that case so a reused holder cannot open the
     * previous item's links.
     */
    private void bindFeedback(final BetaTaskItem item) {
        final GameInfo gameInfo = item.gameInfo;
        if (CollectionUtils.isEmpty(item.tasks) || (TextUtils.isEmpty(gameInfo.bugUrl) && TextUtils.isEmpty(gameInfo.adviceUrl))) {
            mDivider2.setVisibility(View.GONE);
            mFeedbackContainer.setVisibility(View.GONE);
            mLlBug.setOnClickListener(null);
            mLlMySuggestion.setOnClickListener(null);
        } else {
            mDivider2.setVisibility(View.VISIBLE);
            mFeedbackContainer.setVisibility(View.VISIBLE);
            mLlBug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bug button opens a dialog offering bug or suggestion links instead of
                    // navigating directly.
                    onFeedbackPanShow(item, gameInfo);
                    addV3Stat(item, "feedback", false);
                }
            });

            mLlMySuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The suggestion button opens commentUrl, which the visibility check above
                    // does not look at.
                    openLink(item, gameInfo.commentUrl, "test_game_feedback", "feedback");
                    addV3Stat(item, "feedbackmy", false);
                }
            });
        }
    }

    private void bindGameInfo(BetaTaskItem betaTask) {
        setTextViewString(mTvGameName, betaTask.gameInfo.name);
        ImageUtils.loadImageIntoViewWithDefaults(mIvIcon, betaTask.gameInfo.iconUrl);
    }

    /**
     * Grows the containers to fit, hides every child, then shows just what this item needs.
     * Example: a holder that last showed 4 tasks binding an item with 2 keeps 4 task views and 3
     * indicators, hides them all, then shows task views 0-1 and indicator 0.
     */
    private void bindTasks(final BetaTaskItem item) {
        if (CollectionUtils.isEmpty(item.tasks)) {
            mTasksContainerTitle.setVisibility(View.GONE);
            mTasksContainer.setVisibility(View.GONE);
            mIndicatorContainer.setVisibility(View.GONE);
            return;
        }

        mTasksContainerTitle.setVisibility(View.VISIBLE);
        mTasksContainer.setVisibility(View.VISIBLE);
        mIndicatorContainer.setVisibility(View.VISIBLE);


        int taskCount = item.tasks.size();
        int taskViewCount = mTasksContainer.getChildCount();
        int indicatorCount = mIndicatorContainer.getChildCount();

        if (taskCount > taskViewCount) {
            addTaskViews(taskCount - taskViewCount);
        }

        // One indicator sits between each pair of tasks, so n tasks need n - 1 indicators; 1 task
        // needs none.
        if (taskCount - 1 > indicatorCount) {
            addIndicatorViews(taskCount - indicatorCount - 1);
        }

        // 隐藏所有的 View
        hideAllChildViews(mTasksContainer);
        hideAllChildViews(mIndicatorContainer);

        // 显示子任务
        showTaskViews(item, taskCount);

        // 显示指示器
        showIndicators(item, taskCount - 1);

    }

    /**
     * True only when the first sub-task exists and has state 2.
     */
    private boolean firstSubTaskDone(BetaTaskItem item) {
        return !CollectionUtils.isEmpty(item.tasks) && item.tasks.get(0).state == 2;
    }

    private void hideAllChildViews(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View taskView = parent.getChildAt(i);
            taskView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run from the constructor before any bind, since every binding step uses these views and
     * the inflater.
     */
    private void init() {
        mInflater = LayoutInflater.from(getContext());

        mIvIcon = $(R.id.iv_game_icon);
        mTvGameName = $(R.id.tv_game_name);

        mTvTitle = $(R.id.tv_title);
        mDetailLayout = $(R.id.cl_detail_content);

        mTasksContainerTitle = $(R.id.tv_tasks_title);
        mTasksContainer = $(R.id.ll_sub_task_container);
        mIndicatorContainer = $(R.id.ll_indicator_container);

        mDivider2 = $(R.id.v_divider2);
        mFeedbackContainer = $(R.id.ll_feedback);
        mLlBug = $(R.id.ll_bug);
        mLlMySuggestion = $(R.id.ll_suggestion);
    }

    private void onFeedbackPanShow(final BetaTaskItem item, final GameInfo gameInfo) {
        // The dialog needs a live Activity, so nothing is shown if there is no current one or it
        // is finishing.
        Activity context = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (context == null || context.isFinishing()) {
            return;
        }

        FeedbackDialog dialog = new FeedbackDialog(context)
                .setCallback(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, DataList dataList, int postion, Object item1) {
                        // Dialog positions 1 and 2 map to the bug and advice URLs; any other
                        // position is ignored.
                        if (postion == 2) {
                            //提议跳转
                            openLink(item, gameInfo.adviceUrl, "test_game_suggestion", "suggestion");
                            addV3Stat(item, "suggest", false);
                        } else if (postion == 1) {
                            // bug 跳转
                            openLink(item, gameInfo.bugUrl, "test_game_bug", "bug");
                            addV3Stat(item, "bug", false);
                        }
                    }
                });
        dialog.show();
        addV3Stat(item, "feedbackwin", true);
    }

    /**
     * An empty URL only shows a toast; otherwise page_name is appended as a query parameter and
     * the browser page opens it. The click is logged with bizType either way.
     */
    private void openLink(BetaTaskItem item, String url, String pageName, String bizType) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showAppShortMessage("链接异常");
        } else {
            url = UrlUtils.appendQueryParam(url, "page_name", pageName);
            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.BROWSER, new BundleBuilder2().put("url", url).build());
        }
        BetaLog.logClickItem(bizType, item);
    }

    /**
     * Uses INVISIBLE rather than GONE so the empty view still takes up its space in the layout.
     */
    private void setTextViewString(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    private void setTextViewStringOrGone(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        textView.setText(text);

    }

    /**
     * Indicator i is highlighted only when task i has state 2 and the item is not overdue;
     * otherwise it gets the divider colour.
     */
    private void showIndicators(BetaTaskItem item, int indicatorCount) {
        final Resources resources = getContext().getResources();

        for (int i = 0; i < indicatorCount; i++) {
            View indicator = mIndicatorContainer.getChildAt(i);
            indicator.setVisibility(View.VISIBLE);
            View viewIndicator = indicator.findViewById(R.id.fl_beta_task_indicator);
            if (item.tasks.get(i).state == 2
                    && !item.isOverdue()) {
                viewIndicator.setBackgroundColor(Color.parseColor("#FFFA926F"));
            } else {
                viewIndicator.setBackgroundColor(resources.getColor(R.color.divider));
            }
        }
    }

    /**
     * Each child of mTasksContainer must be a BetaTaskItemView; each is given the item and its
     * index i so it can pick its own task.
     */
    private void showTaskViews(BetaTaskItem item, int taskCount) {
        for (int i = 0; i < taskCount; i++) {
            BetaTaskItemView betaTaskItemView = (BetaTaskItemView) mTasksContainer.getChildAt(i);
            betaTaskItemView.setVisibility(View.VISIBLE);
            betaTaskItemView.bind((TaskActionListener) getListener(), item, i);
        }
    }

    /**
     * A countdown is only set up when the first task has taskType 1 and state 0 and the item has
     * not started. Example: expiration 30 minutes ahead gives countDown 1,800,000 ms, within
     * ONE_HOUR, so a timer ticks each second; 2 hours ahead returns with no timer.
     */
    public void bindCountDownIfNeed(SparseArray<CountDownTimer> timeMaps, BetaTaskItem item) {
        // Cancel first so a recycled holder never keeps ticking for the item it showed before.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (CollectionUtils.isEmpty(item.tasks)) return;

        BetaTaskInfo task = item.tasks.get(0);
        if (task.taskType == 1
                && task.state == 0
                && item.isNoStart()) {

            long countDown = item.expirationTime - System.currentTimeMillis();

            if (countDown > ONE_HOUR) {
                return;
            }

            final BetaTaskItemView firstView = (BetaTaskItemView) mTasksContainer.getChildAt(0);
            if (countDown > 0) {
                mCountDownTimer = new CountDownTimer(countDown, 1000) {
                    @Override
                    public void onFinish() {
                        if (firstView != null) {
                            // At the end the button is set to zero and the listener is told to act
                            // on the first task.
                            firstView.setBtnViewCountTime(0);
                        }
                        ((TaskActionListener)getListener()).onSelected(task);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (firstView != null) {
                            firstView.setBtnViewCountTime(millisUntilFinished);
                        }
                    }
                };
                mCountDownTimer.start();
                // Keyed by the task container's hash code, so a new timer for the same holder
                // replaces the earlier entry in the map.
                timeMaps.put(mTasksContainer.hashCode(), mCountDownTimer);
            } else {
                // Already expired: show zero and notify the listener, with countDownFinishRefresh
                // ensuring that happens once per item across rebinds.
                firstView.setBtnViewCountTime(0);
                if (!item.countDownFinishRefresh) {
                    item.countDownFinishRefresh = true;
                    ((TaskActionListener)getListener()).onSelected(task);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown once the card leaves the window so its callbacks no longer fire.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

    }

    @Override
    public void onBindItemData(BetaTaskItem item) {
        super.onBindItemData(item);

        bindGameInfo(item);

        bindBetaInfo(item);
        bindTasks(item);
        bindFeedback(item);

        // The tracked position is 1-based, so adapter position 0 is reported as 1.
        TrackItem.bindTrackItem(this.itemView, "")
                .putParam("game_id", BetaLog.getGameId(item))
                .putParam("game_name", BetaLog.getGameName(item))
                .putParam("item_id", BetaLog.getBetaId(item))
                .putParam("item_type", "task")
                .putParam("card_name", "task")
                .putParam("item_name", BetaLog.getBetaTitle(item))
                .putParam("position", getAdapterPosition()+1)
                .putParam("k1", BetaLog.getBetaState(item));

        addV3Stat(item, "yxlb", true);
    }
}
