/*
 * Shows a horizontal strip of the users the account follows inside a content-flow card, plus a
 * more button that opens the account's follows page. setData wraps the card's followedUserList
 * into list items for an inner adapter. It rebuilds the adapter only when the adapter is empty,
 * the ucids differ, or the "any user has updates" flag flips. Each inner holder shows avatar, name
 * and update badge. A click on a user opens that user's home, zeroes their count and calls back
 * through OnItemUpdateListener. The outer holder then redraws that item and, once no counts
 * remain, re-runs setData so the shared flag and the badge placeholders are recomputed.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder.index;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.model.user.RecommendUser;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView;
import cn.brivovia.library.uikit.recyclerview.decoration.BasicDividerItemDecoration;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

import item.ListItem;

/**
 * 最近关注的人
 */
public class ContentFollowedUserViewHolder extends BizLogItemViewHolder<ContentFlowVO> {
    public static final int ITEM_LAYOUT = R.layout.layout_content_flow_followed_user;
    private View mBtnMore;
    private HorizontalRecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * Result of hasUpdateCount() at the last setData, kept so the next call can tell whether the
     * flag flipped.
     */
    private boolean hasUpdateCount;

    public ContentFollowedUserViewHolder(View itemView) {
        super(itemView);
        mRecyclerView = (HorizontalRecyclerView) $(R.id.list_followed_user);
        // With no item animator, notifyItemChanged after a user click redraws that item in place
        // without a change animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setHandleTouchEvent(true);
        // Both spacing values are given in dp and converted to pixels for the current screen
        // density.
        mRecyclerView.addItemDecoration(new BasicDividerItemDecoration(
            DensityUtil.dpToPx(getContext(), 4),
            DensityUtil.dpToPx(getContext(), 2)));
        mBtnMore = $(R.id.btn_more);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "wgzdr").setArgs("column_element_name", "gd").commit();
                // Opens the follows page of the logged-in account's ucid, on its first tab.
                PageRouterMapping.USER_FOLLOWS.jumpTo(
                    new BundleBuilder2()
                        .putLong("ucid", AccountHelper.getAccountManager().getUcid())
                        .putInt("tab_index", 0)
                        .create());
            }
        });

        @SuppressWarnings("rawtypes")
        MultiTypeViewHolderFactory factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> list, int position) {
                return list.get(position).getItemType();
            }
        });
        // The listener passed here is what the inner holder later reads back through
        // getListener().
        factory.addTypeWithListener(
            0,
            R.layout.layout_content_flow_followed_user_sub,
            ContentFollowedUserSubViewHolder.class, new OnItemUpdateListener() {
                @Override
                public void onItemUpdated(int position) {
                    if (mAdapter != null) {
                        mAdapter.notifyItemChanged(position);
                        // Example: counts [3, 0], user one clicked, count becomes 0. No count is
                        // left, so setData runs again, sees the flag go from true to false, and
                        // rebuilds. Badge slots that were INVISIBLE then become GONE.
                        if (!hasUpdateCount()) {
                            setData(getData());
                        }
                    }
                }
            });
        mAdapter = new RecyclerViewAdapter<ListItem>(getContext(), new ArrayList<ListItem>(), factory);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Compares by size first, then ucid at each index, so order counts: [1, 2] against [2, 1] is a
     * change. The adapter entries are cast to RecommendUser.
     */
    private boolean hasChanged(List<RecommendUser> list) {
        List dataList = mAdapter.getDataList();
        if (dataList.size() != list.size()) {
            return true;
        }

        for (int i = 0; i < dataList.size(); i++) {
            RecommendUser entry = (RecommendUser) ((ListItem) dataList.get(i)).getEntry();
            if (entry.getUcid() != list.get(i).getUcid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setData(ContentFlowVO data) {
        super.setData(data);
        List<RecommendUser> dataArray = data.followedUserList;
        // A null or empty list returns here and leaves whatever the adapter already shows.
        if (dataArray == null || dataArray.isEmpty()) {
            return;
        }
        // The old flag must be read before it is recomputed, or a flip could not be detected
        // below.
        boolean hasUpdateCountOld = hasUpdateCount;
        hasUpdateCount = hasUpdateCount();
        // Stamps the shared flag on every user so each inner holder can choose between INVISIBLE
        // and GONE for its badge.
        for (RecommendUser user :
            getData().followedUserList) {
            user.hasAnyUpdateCount = hasUpdateCount;
        }
        // The last two conditions together mean the flag changed in either direction; the list is
        // then cleared and refilled.
        if (mAdapter.getDataList().isEmpty() || hasChanged(data.followedUserList) || (!hasUpdateCountOld && hasUpdateCount) || (hasUpdateCountOld && !hasUpdateCount)) {
            List list = ListItem.wrapList(data.followedUserList);
            mAdapter.clear();
            mAdapter.setAll(list);
        }
        // Enlarges the more button's touch area on every bind that reaches this point.
        DensityUtils.expandTouchArea(mBtnMore, 30, 30, 100, 30);
    }

    /**
     * True if at least one user in getData().followedUserList has updateCount above 0. It reads
     * the bound data, so it needs setData to have run first.
     */
    private boolean hasUpdateCount() {
        boolean hasUpdate = false;
        for (RecommendUser user :
            getData().followedUserList) {
            if (user.updateCount > 0) {
                hasUpdate = true;
            }
        }
        return hasUpdate;
    }

    @SuppressWarnings("rawtypes")
    public static final class ContentFollowedUserSubViewHolder extends BizLogItemViewHolder<RecommendUser> {
        private ImageLoadView mIvUserIcon;
        private TextView mTvUserName;
        private TextView mTvUserUpdateCount;

        public ContentFollowedUserSubViewHolder(View itemView) {
            super(itemView);
            mIvUserIcon = (ImageLoadView) $(R.id.iv_user_icon);
            mTvUserName = (TextView) $(R.id.tv_user_name);
            mTvUserUpdateCount = (TextView) $(R.id.tv_user_update_count);
        }

        @Override
        public void onBindItemData(RecommendUser data) {
            super.onBindItemData(data);
            ImageUtils.loadImageIntoViewWithDefaults(mIvUserIcon, data.getUserAvatar());
            mTvUserName.setText(data.getUserName());
            // A user with 5 updates shows "5更新".
            if (data.updateCount > 0) {
                mTvUserUpdateCount.setText(data.updateCount + "更新");
                mTvUserUpdateCount.setVisibility(View.VISIBLE);
            } else {
                // 其他用户有更新数时保留占位以对齐
                mTvUserUpdateCount.setVisibility(data.hasAnyUpdateCount ? View.INVISIBLE : View.GONE);
            }
        }

        @Override
        public void onBindItemEvent(final RecommendUser data, Object listener) {
            super.onBindItemEvent(data, listener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_user").setArgs("column_name", "wgzdr").setArgs("attention_ucid", getData().getUcid()).setArgs("column_position", getItemPosition() + 1).commit();
                    NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.USER_HOME,
                        new BundleBuilder2()
                            .putLong("ucid", getData().getUcid())
                            .putString("from_column", "wgzdr")
                            .putInt("from_column_position", getItemPosition() + 1)
                            .create());
                    // Zeroing the count here makes the following notifyItemChanged rebind this
                    // item with its badge hidden.
                    getData().updateCount = 0;
                    // Only holders registered through addTypeWithListener get an
                    // OnItemUpdateListener; for other listeners the click just navigates.
                    if (getListener() instanceof OnItemUpdateListener) {
                        ((OnItemUpdateListener) getListener()).onItemUpdated(getItemPosition());
                    }
                }
            });
        }
    }

    /**
     * 子项点击后通知外层刷新该项。
     */
    public static interface OnItemUpdateListener {
        void onItemUpdated(int position);
    }
}
