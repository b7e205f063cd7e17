/*
 * Shows favorited videos by embedding a ContentLiteListFragment and adds an edit mode for removing
 * several favorites at once. Two named notifications drive it: the edit one, sent from the
 * parent's toolbar, toggles edit mode on every row, and the select-change one, carrying an id and
 * a selected flag, updates the selected-id list, the select-all checkbox and the delete button.
 * onClick handles select-all and delete; delete asks for confirmation, then sends one batch
 * request for every row flagged isEditModeSelected. The child adapter's data list is the state all
 * of this reads and changes.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activity.Notification2;
import bundle.BundleBuilder;

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.fragment.ContentLiteListFragment;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.IndexContentLite;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.CancelReserveResp;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.uikit.generic.NGTextView;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import java.util.ArrayList;
import java.util.List;

import ui2.DensityUtils;

import item.ListItem;

/**
 * 我的收藏-视频
 */
@Alias({"user_center_favorite_vodeo_select_change", "notify_favorite_edit_act"})
public class FavoriteVideoFragment extends BaseBizRootViewFragment {

    // Flipped on every edit notification; starts false, so the first notification enters edit
    // mode.
    private boolean mIsEditMode;

    // Holds the select-all and delete controls; made visible only in edit mode.
    private View mLyDelFavorite;

    private NGTextView mSelectAll;

    private TextView mDelFavorite;


    // Owns the video rows; its adapter's data list is read and changed by the selection and delete
    // logic.
    private ContentLiteListFragment mContentLiteListFragment;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_video, null);
    }

    @Override
    public void onInitView() {
        initContainer();
        findViews();
    }

    private void initContainer() {
        mContentLiteListFragment = new ContentLiteListFragment();
        Bundle bundle = new BundleBuilder().putInt("content_lite_type", 4).create();
        // The child gets its settings through this bundle before it is added.
        mContentLiteListFragment.setBundleArguments(bundle);
        // commitAllowingStateLoss does not throw if state was already saved, though the
        // transaction can then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, mContentLiteListFragment).commitAllowingStateLoss();
    }

    /**
     * 视图初始化
     */
    private void findViews() {
        mLyDelFavorite = $(R.id.ly_del_favorite);
        mSelectAll = (NGTextView) $(R.id.iv_select_all);
        // Both controls send clicks to this fragment's onClick, which tells them apart by view id.
        mSelectAll.setOnClickListener(this);
        mDelFavorite = (TextView) $(R.id.tv_del_favorite);
        mDelFavorite.setOnClickListener(this);
    }

    /**
     * 全选标志位
     */
    private boolean mSelectAllFlag = false;

    /**
     * 删除的视频收藏ID列表
     */
    private List<String> needDelFavoriteIds = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_select_all) {// 全选
            // The flag is flipped first, so the branch below follows the new state.
            setSelectAllFlag(!mSelectAllFlag);
            List<ListItem> favoriteVideosContentList = mContentLiteListFragment.getAdapter().getDataList();
            if (mSelectAllFlag) {
                // Cleared before filling so ids from earlier single selections are not counted
                // twice; afterwards the list holds one id per row, for example three ids for three
                // rows.
                needDelFavoriteIds.clear();
                for (ListItem contentItem : favoriteVideosContentList) {
                    // Each row's entry is cast to IndexContentLite, whose isEditModeSelected flag
                    // carries the selection shown by the row.
                    IndexContentLite content = (IndexContentLite) contentItem.getEntry();
                    content.isEditModeSelected = true;
                    needDelFavoriteIds.add(content.mFavoriteId + "");
                }
                enableDelBtn(true);
            } else {
                for (ListItem contentItem : favoriteVideosContentList) {
                    IndexContentLite content = (IndexContentLite) contentItem.getEntry();
                    content.isEditModeSelected = false;
                }
                needDelFavoriteIds.clear();
                enableDelBtn(false);
            }
            // One full redraw after the loop shows every row's new checkbox state.
            mContentLiteListFragment.getAdapter().notifyDataSetChanged();
        } else if (id == R.id.tv_del_favorite) {// 批量删除
            // Deletion itself waits for the dialog's confirm callback.
            showDelFavoriteDialog();
        }
    }

    /**
     * 设置全选标志
     *
     * @param isSelectAll
     */
    private void setSelectAllFlag(boolean isSelectAll) {
        // Updates only the flag and the checkbox image; callers handle the row flags and the id
        // list.
        mSelectAllFlag = isSelectAll;
        Drawable drawableLeft = DrawableUtils.getDrawable(requireContext(), mSelectAllFlag ? R.drawable.ic_ng_checkbox_checked : R.drawable.ic_ng_checkbox_uncheck);
        if (drawableLeft != null) {
            // setCompoundDrawables needs explicit bounds, here a 20 dp square converted to pixels.
            drawableLeft.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 20), DensityUtils.dpToPx(getContext(), 20));
        }
        mSelectAll.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * 删除收藏视频
     */
    private void delFavoriteVideos() {
        // Nothing happens while the child list has no adapter.
        if (mContentLiteListFragment.getAdapter() != null) {
            List<Object> needNotifyChangedFavoriteIds = new ArrayList<>();
            List<ListItem> needDelFavoriteItemList = new ArrayList<>();
            // 遍历所有视频内容，找到需要删除的视频
            List<ListItem> contentList = mContentLiteListFragment.getAdapter().getDataList();
            // With no rows nothing is sent; otherwise the request carries the mFavoriteId of every
            // flagged row and deleteAll set to 0.
            if (!contentList.isEmpty()) {
                for (ListItem item : contentList) {
                    IndexContentLite content = (IndexContentLite) item.getEntry();
                    // Selection is read from the row flags, not from needDelFavoriteIds, so the
                    // same pass also collects the row objects to remove later.
                    if (content.isEditModeSelected) {
                        needNotifyChangedFavoriteIds.add(content.mFavoriteId);
                        needDelFavoriteItemList.add(item);
                    }
                }
                // 取消收藏的网络请求
                NGRequest.createMtop("mtop.brivovia.cscore.user.favorites.batchDelete")
                        .put("favoriteIdList", needNotifyChangedFavoriteIds)
                        .put("deleteAll", 0)
                        .execute(new DataCallback<CancelReserveResp>() {
                            @Override
                            public void onSuccess(CancelReserveResp resp) {
                                // A reply counts as success only when it is non-null and its
                                // success field is set; anything else goes to onFailure with a
                                // local code so the user sees the same failure toast.
                                if (resp != null && resp.success) {
                                    ToastUtils.showAppShortMessage("操作成功");
                                    // The toast shows before this check; the row updates below
                                    // need the fragment still attached.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // 移除删除的逻辑。
                                    for (ListItem item : needDelFavoriteItemList) {
                                        // Rows are removed only once the server confirms the deletion.
                                        mContentLiteListFragment.getAdapter().remove(item);
                                    }
                                    // After removal the selection resets: ids cleared, checkbox
                                    // unchecked and delete disabled, while edit mode stays on.
                                    mContentLiteListFragment.getAdapter().notifyDataSetChanged();
                                    needDelFavoriteIds.clear();
                                    setSelectAllFlag(false);
                                    enableDelBtn(false);
                                } else {
                                    onFailure("100", "返回数据为空或者失败");
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                // Nothing is removed and the row flags stay set, so the user can
                                // confirm again.
                                ToastUtils.showAppShortMessage("操作失败");
                            }
                        });
            }
        }
    }

    /**
     * 可编辑状态下，是否到选视频
     *
     * @param isEnable
     */
    private void enableDelBtn(boolean isEnable) {
        // Enabled state and text color change together: dark when a row is selected, grey
        // otherwise.
        if (isEnable) {
            mDelFavorite.setEnabled(true);
            mDelFavorite.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            mDelFavorite.setEnabled(false);
            mDelFavorite.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("notify_favorite_edit_act".equals(notification.name)) {
            // Either direction resets the selection: ids cleared and the checkbox unchecked.
            mIsEditMode = !mIsEditMode;
            needDelFavoriteIds.clear();
            setSelectAllFlag(false);
            if (mIsEditMode) {
                mLyDelFavorite.setVisibility(View.VISIBLE);
                // Edit mode starts with delete disabled because no row is selected yet.
                enableDelBtn(false);
            } else {
                mLyDelFavorite.setVisibility(View.GONE);
            }
            List<ListItem> favoriteVideosContentList = mContentLiteListFragment.getAdapter().getDataList();
            for (ListItem item : favoriteVideosContentList) {
                IndexContentLite content = (IndexContentLite) item.getEntry();
                // Every row takes the new mode and loses its selection, then one redraw updates
                // the list.
                content.isEditMode = mIsEditMode;
                content.isEditModeSelected = false;
            }
            mContentLiteListFragment.getAdapter().notifyDataSetChanged();
        }
        // A separate check rather than else-if; the names differ, so at most one branch runs per
        // notification.
        if ("user_center_favorite_vodeo_select_change".equals(notification.name)) {
            Bundle bundle = notification.bundle;
            if (bundle != null) {
                // The bundle carries whether the row is now selected and its favorite id as a
                // string.
                boolean isSelect = bundle.getBoolean("is_selected");
                String id = notification.bundle.getString("id");
                if (isSelect) {
                    enableDelBtn(true);
                    // Example: with three rows and two already selected, selecting the third
                    // brings the list size to three and turns the select-all checkbox on.
                    needDelFavoriteIds.add(id);
                    if (needDelFavoriteIds.size() == mContentLiteListFragment.getAdapter().getDataList().size()) {
                        setSelectAllFlag(true);
                    }
                } else {
                    // Deselecting any row always unchecks select-all; delete is disabled only once
                    // no ids remain.
                    needDelFavoriteIds.remove(id);
                    if (needDelFavoriteIds.isEmpty()) {
                        enableDelBtn(false);
                    }
                    setSelectAllFlag(false);
                }
            }
        }
    }

    /**
     * 显示取消收藏Dialog
     */
    private void showDelFavoriteDialog() {
        // Cancel does nothing; confirm runs delFavoriteVideos.
        new CommonDialog.Builder()
                .setTitle(getString(R.string.user_info_cancel_collect))
                .setMessage(getString(R.string.confirm_cancel_collect))
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogCancel() {
                    }

                    @Override
                    public void onDialogConfirm() {
                        // 确认取消收藏
                        delFavoriteVideos();
                    }
                });
    }
}
