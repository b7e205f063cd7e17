/*
 * Shows a recommended-active-users card inside a content flow: a title and a horizontal list of
 * users, each bound by ActiveUsersSubItemViewHolder. setData takes a ContentFlowVO, passes its
 * board id to ActiveUserModel and fills the list. The change button asks the model for the next
 * page. A non-empty page is wrapped in a new ContentFlowVO and fed back through setData, so paging
 * and the first bind share one path. A rotate animation runs on the change icon while a request is
 * pending, and each outcome clears it.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.model.user.ActiveUser;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.ActiveUserModel;
import cn.brivovia.gamemanager.modules.community.home.model.pojo.ActiveUserListDTO;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView;
import cn.brivovia.library.uikit.recyclerview.decoration.BasicDividerItemDecoration;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import ui.RotateAnimations;
import ui2.DensityUtils;

import item.ListItem;

public class ActiveUsersItemViewHolder extends BizLogItemViewHolder<ContentFlowVO> {

    public static final int ITEM_VH_TYPE = 8;

    public static final int ITEM_LAYOUT = R.layout.layout_active_users_item_vh;

    private TextView mTitle;

    private HorizontalRecyclerView mRecyclerView;

    private RecyclerViewAdapter mAdapter;

    private View mChangeImage;

    private View mBtnChange;

    private ImageView mQaView;

    /**
     * Board of the current card; it is copied into every page that the change button loads, so the
     * model keeps querying the same board.
     */
    private int mBoardId;

    /**
     * Pages through active users; initActiveUserModel gives it a preset page state.
     */
    private ActiveUserModel mActiveUserModel;

    public ActiveUsersItemViewHolder(View itemView) {
        super(itemView);
        mTitle = (TextView) $(R.id.tv_title);
        mRecyclerView = (HorizontalRecyclerView) $(R.id.list_recommend_user);
        // With no item animator, replacing the whole list on each change does not animate the
        // items one by one.
        mRecyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHandleTouchEvent(true);
        mRecyclerView.addItemDecoration(new BasicDividerItemDecoration(DensityUtil.dipToPx(getContext(), 4), DensityUtil.dipToPx(getContext(), 2)));
        // The model must exist before setData runs, because setData sets its board id.
        initActiveUserModel();
        mChangeImage = $(R.id.svg_change);
        mBtnChange = $(R.id.btn_change);
        mBtnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation starts before the request so it spins while loading; every branch
                // below clears it again.
                RotateAnimation rotateAnimation = RotateAnimations.createRotateAnimation();
                mChangeImage.setAnimation(rotateAnimation);
                mChangeImage.startAnimation(rotateAnimation);
                if (mActiveUserModel.hasNext()) {
                    mActiveUserModel.loadNext(new ListDataCallback<ActiveUserListDTO, PageInfo>() {
                        @Override
                        public void onSuccess(ActiveUserListDTO activeUserListDTO, PageInfo pageInfo) {
                            // A missing or empty page leaves the current users in place and only
                            // stops the animation.
                            if (activeUserListDTO == null || activeUserListDTO.list == null || activeUserListDTO.list.isEmpty()) {
                                mChangeImage.clearAnimation();
                                return;
                            }
                            // Rebuilds a card from the page: the new users, its tabDesc as the
                            // title, and the saved board id. It then rebinds through setData.
                            ContentFlowVO contentVO = new ContentFlowVO();
                            contentVO.activeUserList = activeUserListDTO.list;
                            contentVO.recommendDesc = activeUserListDTO.tabDesc;
                            contentVO.boardId = mBoardId;
                            setData(contentVO);
                            mChangeImage.clearAnimation();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            // A failed request gets the same kind of "no more users" toast as
                            // running out of pages.
                            ToastUtils.showAppShortMessage("没有更多活跃用户");
                            mChangeImage.clearAnimation();
                        }
                    });
                } else {
                    ToastUtils.showAppShortMessage("没有更多活跃用户了");
                    mChangeImage.clearAnimation();
                }
            }
        });
        mQaView = (ImageView) $(R.id.iv_qa);
        mQaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-cancelable dialog with only a confirm button, shown on the current
                // activity, that explains how users are picked.
                new CommonDialog.Builder()
                        .setTitle("活跃玩家推荐说明")
                        .setCancelable(false)
                        .setMessage("1、优先推荐本圈子更受欢迎的玩家；\n2、分享游戏心得、与朋友互动，可以提升你的受欢迎程度；\n3、每周一为大家推荐新一批活跃玩家。")
                        .setConfirmText("知道了")
                        .setCancelButtonHidden(true)
                        .showOnCurrentActivity();
            }
        });

        // The view type is read from each ListItem's getItemType; only type 0 is registered, for
        // ActiveUsersSubItemViewHolder.
        MultiTypeHolderFactory factory = new MultiTypeHolderFactory(new MultiTypeHolderFactory.ViewTypeConverter<ListItem>() {
            @Override
            public int convert(List<ListItem> arrayList, int i) {
                return arrayList.get(i).getItemType();
            }
        });
        factory.withType(0, ActiveUsersSubItemViewHolder.ITEM_LAYOUT, ActiveUsersSubItemViewHolder.class);
        mAdapter = new RecyclerViewAdapter(getContext(), new ArrayList<ListItem>(), factory);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Seeds the model as if page 1 with a page size of 3 were already current and page 2 came
     * next.
     */
    private void initActiveUserModel() {
        mActiveUserModel = new ActiveUserModel();
        PageInfo pageInfo = new PageInfo();
        pageInfo.nextPage = 2;
        pageInfo.size = 3;
        pageInfo.currPage = 1;
        mActiveUserModel.updatePageInfo(pageInfo);
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void setData(ContentFlowVO data) {
        // Called before the null check, so the base holder stores the data even when it is null;
        // getData below returns this same object.
        super.setData(data);
        if (data == null) {
            return;
        }
        mBoardId = getData().boardId;
        mActiveUserModel.setBoardId(mBoardId);
        mTitle.setText(data.recommendDesc);
        // Without users, the title and board id are still updated, but the adapter keeps its
        // previous list.
        if (data.activeUserList == null || data.activeUserList.isEmpty()) {
            return;
        }
        List<ActiveUser> allActiveUserList = data.activeUserList;
        // Wraps each ActiveUser in a ListItem so the factory's converter can read an item type
        // from it.
        List<ListItem> allSubActiveUserList = ListItem.toListItems(allActiveUserList);
        mAdapter.setAll(allSubActiveUserList);
        // Enlarges the change button's touch area, on each bind that has users.
        DensityUtils.expandTouchArea(mBtnChange, 30, 30, 100, 30);
    }
}
