/*
 * Shows a card with a horizontal list of recommended users. Each item shows avatar, label,
 * recommendation text, a content preview and a follow button. setData fills the inner adapter from
 * recommendUserList only when it is empty or the ucids differ. The refresh button asks
 * RecommendUserModel for the next batch and replaces the adapter contents. hasDetached drops
 * results that arrive after the card left the window. The static mStatIndex is shared by all
 * sub-holders. It rises each time the outer card's delayed visibility callback runs and is sent as
 * k5 with follow-button stats.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder.index;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.user.NormalFollowButton;
import cn.brivovia.gamemanager.business.common.user.RecommendUserModel;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.model.user.RecommendUser;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView;
import cn.brivovia.library.uikit.recyclerview.decoration.BasicDividerItemDecoration;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.UserLabelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.BundleBuilder2;

import item.ListItem;

/**
 * 推荐用户列表
 */
public class ContentRecommendUserViewHolder extends BizLogItemViewHolder<ContentFlowVO> {

    public static final int ITEM_LAYOUT = R.layout.layout_content_flow_recommend_user;
    private RecyclerViewAdapter mAdapter;
    private RecommendUserModel mModel;
    private HorizontalRecyclerView mRecyclerView;
    private LinearLayout mBtnRefresh;
    /**
     * Set by the window attach/detach callbacks and read when a refresh result arrives.
     */
    private boolean hasDetached = false;

    public ContentRecommendUserViewHolder(View itemView) {
        super(itemView);

        mBtnRefresh = (LinearLayout) $(R.id.ll_change);
        mRecyclerView = (HorizontalRecyclerView) $(R.id.list_recommend_user);
        mRecyclerView.setHandleTouchEvent(true);

        mModel = new RecommendUserModel();
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while a batch loads, blocking overlapping requests;
                // both callbacks enable it again.
                mBtnRefresh.setEnabled(false);
                mModel.loadNext(new ListDataCallback<List, Object>() {
                    @Override
                    public void onSuccess(List list, Object p) {
                        mBtnRefresh.setEnabled(true);
                        // The button is re-enabled before this check, so a detached card still
                        // ends with a usable button.
                        if (hasDetached) return;

                        // An empty batch is shown as a failure toast and the current users stay.
                        if (list.isEmpty()) {
                            ToastUtils.showShortMessage(getContext(), "获取推荐用户失败");
                        } else {
                            final List items = ListItem.wrapList(list);
                            // View.post runs the adapter swap on the UI thread's message queue
                            // after this callback returns.
                            mBtnRefresh.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.clear();
                                    mAdapter.setAll(items);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mBtnRefresh.setEnabled(true);
                        ToastUtils.showShortMessage(getContext(), "获取推荐用户失败");
                    }
                });
            }
        });
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same 2 dp value is converted to pixels and used for both spacing arguments.
        int dimension = 2;
        mRecyclerView.addItemDecoration(new BasicDividerItemDecoration(DensityUtil.dpToPx(getContext(), dimension), DensityUtil.dpToPx(getContext(), dimension)));
        @SuppressWarnings("rawtypes")
        MultiTypeViewHolderFactory factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> list, int position) {
                return list.get(position).getItemType();
            }
        });
        // Registers the sub-holder for item type 0, its only view type.
        factory.addType(ContentRecommendUserSubViewHolder.ITEM_TYPE, ContentRecommendUserSubViewHolder.ITEM_LAYOUT, ContentRecommendUserSubViewHolder.class);
        mAdapter = new RecyclerViewAdapter<ListItem>(getContext(), new ArrayList<ListItem>(), factory);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Same check as for followed users: differing size, or a different ucid at any index, counts
     * as changed.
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
    public RecyclerView getChildRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        hasDetached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hasDetached = true;
    }

    @Override
    public void onVisibleToUserDelay() {

        // mStatIndex is static, so this increment is seen by every sub-holder in the process; it
        // runs before the super callback.
        ContentRecommendUserSubViewHolder.mStatIndex++;
        super.onVisibleToUserDelay();
    }

    @Override
    public void setData(ContentFlowVO data) {
        super.setData(data);
        List<RecommendUser> list = data.recommendUserList;
        if (list == null || list.isEmpty()) {
            return;
        }
        // Rebinding the same users in the same order leaves the inner items untouched, including
        // any list shown by a refresh.
        if (mAdapter.getDataList().isEmpty() || hasChanged(data.recommendUserList)) {
            List datas = ListItem.wrapList(data.recommendUserList);
            mAdapter.setAll(datas);
        }
    }

    @SuppressWarnings("rawtypes")
    public static final class ContentRecommendUserSubViewHolder extends BizLogItemViewHolder<RecommendUser> {

        public static final int ITEM_TYPE = 0;
        public static final int ITEM_LAYOUT = R.layout.layout_content_flow_recommend_user_sub;
        /**
         * Process-wide counter starting at 1, read into the follow button's stat map at each bind.
         */
        public static int mStatIndex = 1;
        private ImageLoadView mIvUserIcon;
        private TextView mTvUserName;
        private TextView mTvUserTitle;
        private TextView mTvUserRecommend;
        private View mBtnUserHome;
        private TextView mTvContentTitle;
        private TextView mTvContentDesc;
        private ImageLoadView mIvContentBg;
        private ImageView mIvContentIcon;
        private NormalFollowButton mBtnFollow;

        public ContentRecommendUserSubViewHolder(View itemView) {
            super(itemView);
            mIvUserIcon = (ImageLoadView) $(R.id.iv_user_icon);
            mTvUserName = (TextView) $(R.id.tv_user_name);
            mTvUserTitle = (TextView) $(R.id.tv_user_title);
            mTvUserRecommend = (TextView) $(R.id.tv_user_recommend_info);
            mBtnUserHome = $(R.id.btn_user);
            mTvContentTitle = (TextView) $(R.id.tv_content_title);
            mTvContentDesc = (TextView) $(R.id.tv_content_desc);
            mIvContentBg = (ImageLoadView) $(R.id.tv_content_img);
            mIvContentIcon = (ImageView) $(R.id.tv_content_icon);
            mBtnFollow = (NormalFollowButton) $(R.id.btn_follow);
        }

        /**
         * Logs a click with the card name, the given button name and the user's ucid.
         */
        private void addStat(String btnName, RecommendUser data) {
            BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "gxqdr").setArgs("btn_name", btnName)
                .setArgs("item_id", data.getUcid()).commit();
        }

        /**
         * Attaches tracking params to the view; position is 1-based, so the first item reports 1.
         */
        private void addStatTrack(View target, String btnName, RecommendUser data) {
            TrackItem.bindTrackItem(target, "")
                .putParam("card_name", "gxqdr")
                .putParam("btn_name", btnName)
                .putParam("position", getItemPosition() + 1)
                .putParam("item_id", data.getUcid());
        }

        @Override
        public void onVisibleToUserDelay() {
            super.onVisibleToUserDelay();
        }

        @Override
        public void onBindItemData(RecommendUser data) {
            super.onBindItemData(data);
            addStatTrack(itemView, "content", data);
            // The avatar loads as a circle with a thin border on top of the default image options.
            ImageUtils.loadImageIntoViewWithOptions(mIvUserIcon, data.getUserAvatar(), (ImageUtils.getDefaultOptions().setCircle(true).setBorderColor(Color.parseColor("#08000000"))).setBorderWidth(50.0F));

            mTvUserName.setText(data.getUserName());
            // The label comes from contentDTO.user, so contentDTO must be non-null here; it is
            // also read for the content icon and follow button.
            UserLabelHelper.showUserLabel(data.contentDTO.user, mTvUserTitle, 10, true, true);
            mTvUserRecommend.setText(data.recommendDesc);

            final String imageBg = data.getImageBg();
            // With no background image the image view is hidden entirely.
            if (TextUtils.isEmpty(imageBg)) {
                mIvContentBg.setVisibility(View.GONE);
            } else {
                ImageUtils.loadImageIntoViewWithDefaults(mIvContentBg, imageBg);
                mIvContentBg.setVisibility(View.VISIBLE);
            }
            mTvContentTitle.setVisibility(data.isPostShort() ? View.GONE : View.VISIBLE);
            // Line counts: no image gives the description 7 lines; an image with a hidden title
            // (short post) gives 2. Otherwise a 20-char title gives title 2 and description 0, a
            // 10-char title gives 1 and 1, and an empty title gives description 2.
            if (TextUtils.isEmpty(imageBg)) {
                mTvContentDesc.setLines(7);
            } else if (mTvContentTitle.getVisibility() == View.GONE) {
                mTvContentDesc.setLines(2);
            } else {
                if (!TextUtils.isEmpty(data.getContentTitle())) {
                    int length = data.getContentTitle().length();
                    if (length > 15) {
                        mTvContentTitle.setLines(2);
                        mTvContentDesc.setLines(0);
                    } else if (length > 0) {
                        mTvContentTitle.setLines(1);
                        mTvContentDesc.setLines(1);
                    } else {
                        mTvContentDesc.setLines(2);
                    }
                } else {
                    mTvContentDesc.setLines(2);
                }
            }
            mTvContentTitle.setText(data.getContentTitle());
            mTvContentDesc.setText(data.getContentDesc());
            // The content icon shows only when contentDTO.type is 1.
            mIvContentIcon.setVisibility(data.contentDTO.type == 1 ? View.VISIBLE : View.GONE);

            // Stat params the follow button reports with its actions; k5 takes mStatIndex's value
            // at bind time.
            HashMap<String, Object> map = new HashMap<>();
            map.put("attention_ucid", data.getUcid());
            map.put("column_position", getItemPosition() + 1);
            map.put("column_name", "gxq");
            map.put("k5", mStatIndex);
            map.put("card_name", "gxqdr");
            map.put("item_id", data.getUcid());
            map.put("btn_name", "follow");
            mBtnFollow.setData(data.contentDTO.user, map);
        }

        @Override
        public void onBindItemEvent(final RecommendUser data, Object listener) {
            super.onBindItemEvent(data, listener);

            // Opens the user's home tagged with column "gxq" and the 1-based position, then logs a
            // "user" click.
            mBtnUserHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.USER_HOME,
                        new BundleBuilder2()
                            .putLong("ucid", getData().getUcid())
                            .putString("from_column", "gxq")
                            .putInt("from_column_position", getItemPosition() + 1)
                            .create());
                    addStat("user", getData());
                }
            });
            // The card click uses the data passed at bind time, unlike the user-home click, which
            // reads getData() when clicked.
            View.OnClickListener _click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new BundleBuilder2()
                        .putString("content_id", data.getContentId())
                        .putParcelable("content", data.getContent())
                        .putString("from_column", "gxq")
                        .putInt("from_column_position", getItemPosition() + 1)
                        .create();
                    // Navigates to the content's jump URL, passing the content id, the content
                    // object and the source column with position.
                    NGNavigation.jumpTo(data.getJumpUrl(), bundle);
                }
            };
            itemView.setOnClickListener(_click);
        }
    }
}
