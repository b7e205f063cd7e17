/*
 * Shows a post's vote options as rows in a vertical layout, lets the user pick one or several, and
 * submits the choice. setData stores the content id and Vote and calls refresh, which reuses or
 * creates option rows and switches between picking mode and result mode. Taps reach onClick:
 * single choice submits at once, while multi-choice toggles entries in mSelectedIndex up to
 * countPerUser and submits from the button. A vote needs login first, then an mtop request;
 * success broadcasts forum_thread_vote_succeeded with the new Vote, and each attached view showing
 * the same content copies it and refreshes.
 */
package cn.brivovia.gamemanager.business.common.forum;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.ui.view.SingleVoteItemView;
import cn.brivovia.gamemanager.model.content.post.Vote;
import cn.brivovia.gamemanager.model.content.post.VoteOption;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.stat.BizLogBuilder;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import com.brivovia.cs.core.open.user.dto.resp.VoteDTO;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import dialog2.LoadingDialog;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.route.RouteRequest;
import account.login2.LoginCallback2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import log.Logger;

/**
 * 投票列表显示区域
 *
 */
public class VoteListView extends LinearLayout implements View.OnClickListener, INotify {

    /**
     * Converted once from dp in the constructor: a 5dp gap above every option row except the
     * first, and a 32dp row height.
     */
    private final int mItemSpace;
    private final int mItemHeight;
    private String mContentId;
    /**
     * Rows made by refresh and kept for reuse; when later data has fewer options, the extra rows
     * are hidden, not removed.
     */
    private final List<SingleVoteItemView> mItemViews = new ArrayList<>();
    private Vote mData;
    private VoteDTO postContentVoteData;
    private final TextView mMultiSelectTips;
    private final TextView mMultiSelectBtn;
    /**
     * The button's label from the layout, restored by refresh in picking mode after result mode
     * may have changed it to the voted text.
     */
    private final CharSequence mMultiSelectBtnText;
    /**
     * Zero-based positions of the options picked but not yet submitted; refresh clears it every
     * time.
     */
    private final Set<Integer> mSelectedIndex = new HashSet<>();

    private BizLogBuilder mBizLogBuilder;
    private LoadingDialog mLoadingDialog;

    private ButtonClickListener btnClickListener;

    public VoteListView(Context context) {
        this(context, null);
    }

    public VoteListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);

        mItemSpace = DensityUtil.dpToPx(context, 5.0f);
        mItemHeight = DensityUtil.dpToPx(context, 32.0f);

        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_vote_list_view, this);
        Logger.d("VoteListView view=" + inflate + " " + this);

        mMultiSelectTips = findViewById(R.id.forum_vote_multi_tips);
        mMultiSelectBtn = findViewById(R.id.forum_vote_multi_btn);
        mMultiSelectBtnText = mMultiSelectBtn.getText();
        mMultiSelectBtn.setOnClickListener(this);
    }

    /**
     * The request runs only from the login success callback, so a failed or cancelled login sends
     * no vote. The stat logs and the listener call below run as soon as startLogin returns, not
     * after login finishes.
     */
    private void doVote() {
        AccountHelper.getAccountManager()
                .startLogin(RouteRequest.of("bbs"), new LoginCallback2() {
                    @Override
                    public void onLoginSucceed() {
                        doVoteInner();
                    }

                    @Override
                    public void onLoginFailed(String message, int state, String data) {
                    }

                    @Override
                    public void onLoginCancel() {
                    }
                });

        if (mBizLogBuilder != null) {
            mBizLogBuilder
                    .commit();

            mBizLogBuilder
                    .clone()
                    .eventOfItemClick()
                    .setArgs("action", "btn_vote")
                    .setArgs("content_type", "tw")
                    .commit();
        }

        if (btnClickListener != null) {
            btnClickListener.onSelectBtnClick();
        }
    }

    private void doVoteInner() {
        // Checked again here because login finishes later; by then the vote may be cast or closed,
        // or the data replaced.
        if (mData == null || isResultMode() || mSelectedIndex.isEmpty()) {
            return;
        }

        List<VoteOption> dataList = mData.optionList;
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        JSONArray optionArray = new JSONArray();

        int size = dataList.size();
        for (int index : mSelectedIndex) {

            // Positions outside the current option list are skipped, e.g. index 3 when there are
            // only 3 options.
            if (index < 0 || index >= size) {
                continue;
            }

            VoteOption item = dataList.get(index);
            if (item == null) {
                continue;
            }

            // Ids go in as strings, so picking options with ids 11 and 12 sends the text
            // ["11","12"] as optionIdList.
            optionArray.put(String.valueOf(item.optionId));
        }

        if (optionArray.length() == 0) {
            return;
        }


        showLoading();
        NGRequest
                .createMtop("mtop.brivovia.cscore.content.vote")
                .put("contentId", mContentId)
                .put("optionIdList", optionArray.toString())
                .execute(new DataCallback<Vote>() {
                    @Override
                    public void onSuccess(Vote resultData) {
                        ToastUtils.showShortMessage(getContext(), "投票成功");
                        hideLoading();

                        // The result is broadcast instead of applied here; this view and any other
                        // attached view for the same content update through onNotify.
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", mContentId);
                        bundle.putParcelable("vote_detail", resultData);
                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain(
                                "forum_thread_vote_succeeded", bundle));

                        if (mBizLogBuilder != null) {
                            mBizLogBuilder
                                    .clone()
                                    .eventOfItemClick()
                                    .put("btn_name", "btn_vote_success")
                                    .put("success", 1)
                                    .put("content_type", "tw")
                                    .commit();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        hideLoading();
                        // The server message is shown when present, otherwise a generic retry
                        // text.
                        ToastUtils.showAppShortMessage(TextUtils.isEmpty(msg) ? "投票失败，请重试" : msg);

                        if (mBizLogBuilder != null) {
                            mBizLogBuilder
                                    .clone()
                                    .eventOfItemClick()
                                    .setArgs("btn_name", "btn_vote_success")
                                    .setArgs("success", 0)
                                    .setArgs("content_type", "tw")
                                    .commit();
                        }
                    }
                });


    }

    private int getVoteOptionCount() {
        List<VoteOption> list = null;
        if (mData != null) {
            list = mData.optionList;
        }
        return list == null ? 0 : list.size();
    }

    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Any countPerUser of 1 or less counts as single choice, where a tap submits at once.
     */
    private boolean isMultiChoice() {
        // 可多选
        return mData != null && mData.countPerUser > 1;
    }

    private boolean isResultMode() {
        if (mData == null) {
            return false;
        }

        long endTimeMillis = mData.getEndTimeMillis();
        // Result mode when the user has voted, or when a positive end time has passed; an end time
        // of 0 or less never closes the vote by time.
        return mData.voted || endTimeMillis > 0 && System.currentTimeMillis() > mData.getEndTimeMillis();
    }

    /**
     * isSame is true when the content id did not change, as after voting on this post; a visible
     * button is then disabled and relabelled, where a new post hides it.
     */
    private void refresh(boolean isSame) {
        hideLoading();
        mSelectedIndex.clear();

        final int newCount = getVoteOptionCount();
        // With no options the whole view is hidden and the existing rows are left as they are.
        if (newCount <= 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        final Vote data = mData;
        final List<VoteOption> dataList = data.optionList;
        final int viewCount = mItemViews.size();
        final boolean resultMode = isResultMode();
        final boolean multiChoice = isMultiChoice();

        mMultiSelectTips.setVisibility(multiChoice ? VISIBLE : GONE);

        if (resultMode) {
            if (isSame) {
                if (mMultiSelectBtn != null && mMultiSelectBtn.getVisibility() == VISIBLE) {
                    mMultiSelectBtn.setEnabled(false);
                    mMultiSelectBtn.setText("已投票");
                }
            } else {
                mMultiSelectBtn.setVisibility(GONE);
            }
        } else {
            mMultiSelectBtn.setVisibility(multiChoice ? VISIBLE : GONE);
            mMultiSelectBtn.setText(mMultiSelectBtnText);
            // Starts disabled because the selection was just cleared; onClick enables it once an
            // option is picked.
            mMultiSelectBtn.setEnabled(false);
        }

        for (int i = 0; i < newCount; i++) {
            VoteOption option = dataList.get(i);

            SingleVoteItemView itemView;
            if (i < viewCount) {
                itemView = mItemViews.get(i);
            } else {
                itemView = new SingleVoteItemView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
                if (i > 0) {
                    layoutParams.topMargin = mItemSpace;
                }
                itemView.setOnClickListener(this);
                // 插入到最后两个子 View 之前
                addView(itemView, getChildCount() - 2, layoutParams);
                mItemViews.add(itemView);
            }

            itemView.setVisibility(VISIBLE);
            // A reused row is reset, since its selected state from earlier data would otherwise
            // stay visible.
            itemView.setSelected(false);
            itemView.setContentText(i, option == null ? null : option.option);
            itemView.setMode(resultMode, option == null ? false : option.voted);

            if (resultMode) {
                // Each row gets its own count next to the vote's total, e.g. 12 of 40.
                itemView.setCount(option == null ? 0 : option.voteCount, data.voteCount);
            }
        }

        if (newCount < viewCount) {
            for (int i = newCount; i < viewCount; i++) {
                mItemViews.get(i).setVisibility(GONE);
            }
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
        // Registered only while attached, with the matching unregister in onDetachedFromWindow, so
        // only views in a window get vote results.
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_thread_vote_succeeded", this);
    }

    @Override
    public void onClick(View v) {
        if (mData == null) {
            return;
        }

        if (isResultMode()) {
            return;
        }

        int newCount = getVoteOptionCount();
        boolean multiChoice = isMultiChoice();
        int maxCount = mData.countPerUser;

        if (v == mMultiSelectBtn) {
            if (!multiChoice) {
                return;
            }

            doVote();
        } else if (v instanceof SingleVoteItemView) {
            SingleVoteItemView itemView = (SingleVoteItemView) v;

            int index = itemView.getIndex();
            if (index < 0 || index >= newCount) {
                return;
            }

            // A selected option is removed on tap; an unselected one is added only while fewer
            // than countPerUser are picked. With countPerUser 3 and options 0 and 2 picked,
            // tapping 4 adds it, then tapping 1 shows the limit toast. The button is enabled
            // whenever at least one option remains.
            if (multiChoice) {
                if (mSelectedIndex.contains(index)) {
                    mSelectedIndex.remove(index);
                    itemView.setSelected(false);

                } else if (mSelectedIndex.size() < maxCount) {
                    mSelectedIndex.add(index);
                    itemView.setSelected(true);

                } else {
                    ToastUtils.showShortMessage(getContext(), "最多只能选择" + maxCount + "项");
                }

                mMultiSelectBtn.setEnabled(mSelectedIndex.size() > 0);

            } else {
                // With a single choice, a tap votes at once, for the tapped option alone.
                mSelectedIndex.clear();
                mSelectedIndex.add(index);
                doVote();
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
        if (notification == null) {
            return;
        }

        if ("forum_thread_vote_succeeded".equals(notification.messageName)) {
            // 刷新
            Bundle bundle = notification.bundleData;
            if (bundle == null) {
                return;
            }

            String contentId = bundle.getString("content_id");
            // Only results for the content this view shows apply; broadcasts for other posts are
            // ignored.
            if (contentId == null || !contentId.equals(mContentId)) {
                return;
            }

            Vote detail = bundle.getParcelable("vote_detail");
            if (detail != null) {
                // The new details are copied into the Vote object this view already holds, so
                // other holders of that object see them too; setData then refreshes with isSame
                // true.
                mData.copy(detail);
                setData(contentId, mData);
            }
        }
    }

    public void setBtnClickListener(ButtonClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public void setData(String contentId, Vote data) {
        // Compared before mContentId is overwritten, so it tells refresh whether the same post is
        // being updated.
        boolean isSame = TextUtils.equals(contentId, mContentId);

        mContentId = contentId;
        mData = data;

        refresh(isSame);
    }

    public void setPostContentVoteData(VoteDTO postContentVoteData) {
        this.postContentVoteData = postContentVoteData;
    }

    public void setStatInfo(BizLogBuilder biz) {
        mBizLogBuilder = biz;
    }

    public interface ButtonClickListener {
        void onSelectBtnClick();
    }

}
