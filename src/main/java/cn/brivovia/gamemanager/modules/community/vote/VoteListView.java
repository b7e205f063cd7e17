/*
 * Shows a post's vote as a vertical list of VoteItemView rows and lets the user cast it. setData
 * stores the content id and Vote, then refresh builds or reuses rows and picks voting mode or
 * result mode. Taps on rows and on the multi-select button go through onClick, which keeps the
 * chosen indexes in mSelectedIndex and calls doVote. doVote starts the login flow, and once logged
 * in, doVoteInner submits the selected option ids. A successful vote is broadcast as a
 * forum_thread_vote_succeeded notification. Every attached list showing the same content id gets
 * it in onNotify and redraws with the returned data.
 */
package cn.brivovia.gamemanager.modules.community.vote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.content.post.Vote;
import cn.brivovia.gamemanager.model.content.post.VoteOption;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentVoteData;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import dialog2.LoadingDialog;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import log.Logger2;

import account.login2.LoginCallback2;

import app.route.RouteRequest;

import post.tracker.PostCardTracker;

public class VoteListView extends LinearLayout implements View.OnClickListener, INotify {
    /**
     * Row views are cached and reused across refreshes, and a row's position here equals its
     * option index.
     */
    private final List<VoteItemView> mItemViews = new ArrayList<>();
    /**
     * Indexes of the options picked in the current voting round. Cleared on every refresh.
     */
    private final Set<Integer> mSelectedIndex = new HashSet<>();
    private final TextView mMultiSelectTips;
    private final TextView mMultiSelectBtn;
    /**
     * Original button label, kept so refresh can restore it after it has been changed to the voted
     * label.
     */
    private final CharSequence mMultiSelectBtnText;
    private final int mItemSpace;
    private final int mItemHeight;
    private String mContentId;
    private Vote mData;
    private LoadingDialog mLoadingDialog;
    private PostContentVoteData postContentVoteData;
    private OnSelectBtnClickListener btnClickListener;

    public VoteListView(Context context) {
        this(context, null);
    }

    public VoteListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 纵向的排列
        setOrientation(LinearLayout.VERTICAL);
        mItemSpace = DensityUtil2.dp2px(context, 5);
        mItemHeight = DensityUtil2.dp2px(context, 32);

        // Inflating into this view attaches the layout's content before any option rows exist.
        // refresh later inserts rows ahead of the last two children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_vote_list_view, this);
        Logger2.debug("VoteListView view=" + view + " " + this);

        mMultiSelectTips = findViewById(R.id.forum_vote_multi_tips);
        mMultiSelectBtn = findViewById(R.id.forum_vote_multi_btn);
        mMultiSelectBtnText = mMultiSelectBtn.getText();
        mMultiSelectBtn.setOnClickListener(this);
    }

    /**
     * The tracking event and the external listener fire right after startLogin is called, whatever
     * the login outcome. Cancelling or failing login does nothing else and keeps the current
     * selection.
     */
    private void doVote() {
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("bbs"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                doVoteInner();
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginFailed(String authSite, int errorCode, String errorMsg) {

            }
        });
        if (postContentVoteData != null) {
            PostCardTracker.trackCardItemClick(
                    "twzw",
                    postContentVoteData,
                    String.valueOf(postContentVoteData.authorUcid),
                    "toupiao",
                    null
            );
        }
        if (btnClickListener != null) {
            btnClickListener.onSelectBtnClick();
        }
    }

    /**
     * Re-checks every precondition because it runs after login. By then the data may be gone, the
     * vote may have ended or been cast, or nothing may be selected.
     */
    private void doVoteInner() {
        Vote data = mData;
        if (data == null) {
            return;
        }
        if (isResultMode()) {
            return;
        }
        // 已选中的索引
        if (mSelectedIndex.isEmpty()) {
            return;
        }
        List<VoteOption> options = data.optionList;
        if (options == null || options.isEmpty()) {
            return;
        }
        // 选中
        JSONArray selectedArray = new JSONArray();
        // Skips indexes outside the option list and null options. Example: selection {0, 2} over
        // options with ids 11, 12 and 13 yields ["11","13"], which is sent as that JSON string.
        for (int index : mSelectedIndex) {
            if (index >= 0 && index < options.size()) {
                VoteOption option = options.get(index);
                if (option == null) {
                    continue;
                }
                selectedArray.put(String.valueOf(option.optionId));
            }
        }
        // If every selected index was skipped, no request is sent and no loading dialog appears.
        if (selectedArray.length() == 0) {
            return;
        }
        showLoading();

        NGRequest.createMtop("mtop.brivovia.cscore.content.vote")
                .put("contentId", mContentId)
                .put("optionIdList", selectedArray.toString())
                .execute(new DataCallback<Vote>() {
                    @Override
                    public void onSuccess(Vote vote) {
                        ToastUtils.showShortMessage(getContext(), "投票成功");
                        hideLoading();
                        // This view does not update itself here. It refreshes through onNotify
                        // like any other list showing the same content, so it only changes while
                        // registered, that is, while attached.
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", mContentId);
                        bundle.putParcelable("vote_detail", vote);
                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("forum_thread_vote_succeeded", bundle));
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        hideLoading();
                        // Falls back to a generic retry message when the server gives none.
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "投票失败，请重试";
                        }
                        ToastUtils.showAppShortMessage(errorMessage);
                    }
                });
    }

    private int getVoteOptionCount() {
        Vote vote = mData;
        List<VoteOption> options = vote == null ? null : vote.optionList;
        return options == null ? 0 : options.size();
    }

    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private boolean isMultiChoice() {
        Vote vote = mData;
        // More than one vote per user means multi choice. Zero, one or a missing vote all count as
        // single choice.
        return vote != null && vote.countPerUser > 1;
    }

    private boolean isResultMode() {
        Vote data = mData;
        if (data == null) {
            return false;
        }
        long endTime = data.getEndTimeMillis();
        // Result mode applies once the user has voted or the end time has passed. An end time of
        // zero or less counts as no deadline.
        return data.voted || (endTime > 0 && System.currentTimeMillis() > data.getEndTimeMillis());
    }

    /**
     * isNotify is true when the same content is drawn again, such as after a vote notification.
     */
    private void refresh(boolean isNotify) {
        hideLoading();
        mSelectedIndex.clear();
        int optionCount = getVoteOptionCount();
        if (optionCount > 0) {
            setVisibility(VISIBLE);
            Vote vote = mData;
            List<VoteOption> options = vote.optionList;
            int cacheCount = mItemViews.size();
            // 展示结果
            boolean showResult = isResultMode();
            // 多选模式
            boolean multiChoice = isMultiChoice();
            mMultiSelectTips.setVisibility(multiChoice ? VISIBLE : GONE);
            if (showResult) {
                // On first display of ended or voted content, the button is hidden. When the same
                // content is redrawn after a vote, a visible button stays in place but is disabled
                // and relabeled instead.
                if (!isNotify) {
                    mMultiSelectBtn.setVisibility(GONE);
                } else if (mMultiSelectBtn != null && mMultiSelectBtn.getVisibility() == View.VISIBLE) {
                    mMultiSelectBtn.setEnabled(false);
                    mMultiSelectBtn.setText("已投票");
                }
            } else {
                mMultiSelectBtn.setVisibility(multiChoice ? VISIBLE : GONE);
                mMultiSelectBtn.setText(mMultiSelectBtnText);
                // The button stays disabled until onClick records at least one selection.
                mMultiSelectBtn.setEnabled(false);
            }
            for (int i = 0; i < optionCount; i++) {
                VoteOption option = options.get(i);
                VoteItemView itemView;
                if (i < cacheCount) {
                    itemView = mItemViews.get(i);
                } else {
                    itemView = new VoteItemView(getContext());
                    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
                    // Only rows created after the first get the top gap. Reused rows keep the
                    // params they were created with.
                    if (i > 0) {
                        params.topMargin = mItemSpace;
                    }
                    itemView.setOnClickListener(this);
                    // Rows are inserted ahead of the last two children, so they appear above the
                    // trailing views from the inflated layout.
                    addView(itemView, getChildCount() - 2, params);
                    mItemViews.add(itemView);
                }
                itemView.setVisibility(VISIBLE);
                itemView.setSelected(false);
                itemView.setContentText(i, option == null ? null : option.option);
                // A null option shows no text, counts as not voted and, in result mode, as zero
                // votes.
                itemView.setMode(showResult, option == null ? false : option.voted);
                if (showResult) {
                    // The vote's overall voteCount is the denominator for each row's bar width.
                    itemView.setCount(option == null ? 0 : option.voteCount, vote.voteCount);
                }
            }
            // 把多余的item隐藏
            if (optionCount < cacheCount) {
                for (int i = optionCount; i < cacheCount; i++) {
                    mItemViews.get(i).setVisibility(GONE);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment and paired with the unregister in
        // onDetachedFromWindow.
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_thread_vote_succeeded", this);
    }

    @Override
    public void onClick(View v) {
        Vote data = mData;
        if (data == null) {
            return;
        }
        // Once the vote is in result mode, all taps are ignored.
        if (isResultMode()) {
            return;
        }
        int optionCount = getVoteOptionCount();
        boolean multiChoice = isMultiChoice();
        int maxVoteCount = data.countPerUser;
        if (v == mMultiSelectBtn) {
            // 如果不是多选，点击按钮不会触发提交
            if (!multiChoice) {
                return;
            }
            doVote();
        } else if (v instanceof VoteItemView) {
            // 选项的点击
            VoteItemView itemView = (VoteItemView) v;
            // 点击某个item
            int index = itemView.getIndex();
            if (index >= 0 && index < optionCount) {
                if (multiChoice) {
                    // 多选需要缓存已选中的
                    if (mSelectedIndex.contains(index)) {
                        // The set is of Integer, so this removes the value index, not a position.
                        mSelectedIndex.remove(index);
                        itemView.setSelected(false);
                    } else {
                        // countPerUser caps the selection. Example: with a cap of 2 and options 0
                        // and 1 picked, tapping a third option shows the limit toast and changes
                        // nothing.
                        if (mSelectedIndex.size() >= maxVoteCount) {
                            ToastUtils.showShortMessage(getContext(), "最多只能选择" + maxVoteCount + "项");
                        } else {
                            mSelectedIndex.add(index);
                            itemView.setSelected(true);
                        }
                    }
                    // The submit button is usable only while at least one option is picked.
                    mMultiSelectBtn.setEnabled(mSelectedIndex.size() > 0);
                } else {
                    // 单选模式，点击即提交
                    mSelectedIndex.clear();
                    mSelectedIndex.add(index);
                    doVote();
                }
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_thread_vote_succeeded", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Ignores other messages, missing bundles and results for other content ids.
        if (notification == null || !"forum_thread_vote_succeeded".equals(notification.messageName)) {
            return;
        }
        Bundle bundle = notification.bundleData;
        if (bundle == null) {
            return;
        }
        String contentId = bundle.getString("content_id");
        // 只处理当前内容的投票结果
        if (contentId == null || !contentId.equals(mContentId)) {
            return;
        }
        Vote vote = bundle.getParcelable("vote_detail");
        if (vote != null) {
            // The returned vote is copied into the existing object. setData with the unchanged
            // content id then makes refresh run with isNotify true.
            mData.copy(vote);
            setData(contentId, mData);
        }
    }

    public void setBtnClickListener(OnSelectBtnClickListener listener) {
        this.btnClickListener = listener;
    }

    public void setData(String contentId, Vote vote) {
        // TextUtils.equals treats two nulls as equal, so a first call with a null id also counts
        // as a notify refresh.
        boolean isNotify = TextUtils.equals(contentId, mContentId);
        mContentId = contentId;
        mData = vote;
        refresh(isNotify);
    }

    public void setPostContentVoteData(PostContentVoteData data) {
        postContentVoteData = data;
    }

    public interface OnSelectBtnClickListener {
        void onSelectBtnClick();
    }
}
