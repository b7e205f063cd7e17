/*
 * Binds one reserved or followed game row in the personal game list: icon, name, played-time text,
 * a download button whose progress text feeds a small info strip, and a divider shown when related
 * entries follow. A "more" button opens a one-item popup that sends either an unsubscribe or an
 * un-reserve message. On success that removes this row and its trailing entries from the shared
 * data list. While attached to a window the holder listens for reserve-status notifications and
 * removes reserved rows whose game the reserve manager no longer reports. Exposure is logged once
 * per bind after a delayed visibility callback, and a row tap logs a click before navigating.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewholder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.reserve.GameReserveUtil;
import cn.brivovia.reserve.core.GameReserveManager;
import cn.brivovia.reserve.pojo.GameRelatedInfo;
import cn.brivovia.reserve.pojo.ReverseGame;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.List;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

import ui.popup2.ListMenuPopup;

import game.mine.MineBizLog;

/**
 * Rows with item view type 5 take the follow path throughout: the unfollow menu label, the
 * wdyx_ygz column name, the unsubscribe message, and no reaction to reserve notifications. Every
 * other view type takes the reserve path.
 */
public class MyReserveGameViewHolder extends BizLogItemViewHolder<ReverseGame> implements View.OnClickListener, INotify {


    public static final int ITEM_LAYOUT = R.layout.my_reserve_game_horizontal_item;

    public ImageLoadView mGameIcon;
    public TextView mTvGameName;
    private GameDownloadBtn gameStatusButton;
    /**
     * 点击更多处理弹窗
     */
    private View mBtnMore;
    private RelativeLayout real_content_view;
    private LinearLayout ll_download_info;
    private ImageView mIvNetWork;
    private TextView tv_download_info;
    private TextView tvPlayedTimeContent;
    private View divider_line;

    public MyReserveGameViewHolder(View itemView) {
        super(itemView);

        mGameIcon = (ImageLoadView) $(R.id.ivAppIcon);
        mTvGameName = (TextView) $(R.id.tvAppName);
        tvPlayedTimeContent = (TextView) $(R.id.tv_played_time_content);
        mBtnMore = $(R.id.btn_more);
        mBtnMore.setOnClickListener(this);
        gameStatusButton = (GameDownloadBtn) $(R.id.game_status);
        real_content_view = (RelativeLayout) $(R.id.real_content_view);
        ll_download_info = (LinearLayout) $(R.id.app_game_info_container2);
        mIvNetWork = (ImageView) $(R.id.iv_game_download_icon);
        tv_download_info = (TextView) $(R.id.tv_download_info);
        divider_line = $(R.id.divider_line);
    }


    /**
     * Label of the single popup entry, also sent as btn_name in the popup show and click logs;
     * view type 5 gets the unfollow text, any other type the cancel-reservation text.
     */
    private String getMenuName() {
        if (getItemViewType() == 5) {
            return "取消关注";
        }
        return "取消预约";
    }

    /**
     * Column key passed to the exposure and click logs in statExpose and statClick, chosen by the
     * same view-type-5 test as getMenuName.
     */
    public String getColumnName() {
        return getItemViewType() == 5 ? "wdyx_ygz" : "wdyx_yyy";
    }



    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so only holders currently attached
        // receive reserve-status notifications.
        FrameworkManager.getInstance().getEnvironment().registerNotification("notify_base_biz_game_reserve_status_change", this);
    }

    @Override
    public void onClick(View v) {
        ReverseGame entityItem = getData();
        // Clicks that arrive before data is bound are ignored; only btn_more uses this listener,
        // while the row itself gets its own listener in onBindItemData.
        if (entityItem == null) {
            return;
        }
        final int viewId = v.getId();
        if (R.id.btn_more == viewId) {
            // Opening the menu logs an exposure event with a 1-based position, e.g. the row at
            // item position 2 logs 3.
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("card_name", "wdyx")
                    .setArgs("sub_card_name", entityItem.column)
                    .setArgs("btn_name", getMenuName())
                    .setArgs("position", getItemPosition() + 1)
                    .setArgs("game_id", entityItem.gameInfo.gameId)
                    .commit();
            String[] menuItems = {getMenuName()};
            ListMenuPopup.showMenuFromBuilder(new ListMenuPopup.MenuBuilder()
                    .setContext(getContext())
                    .setItems(menuItems)
                    .setAnchor(mBtnMore)
                    .setDropDown(true)
                    .setWidth(DensityUtils.dipToPx(getContext(), 120.0F))
                    .setYOffset(DensityUtils.dipToPx(getContext(), 10.0F))
                    .setXOffset(DensityUtils.dipToPx(getContext(), -44.0F))
                    .setTextColor(Color.parseColor("#222426"))
                    .setListener(new ListMenuPopup.MenuListener() {
                        @Override
                        public void onItemSelected(int index, String content, View itemView) {
                            BizLogBuilder.make("click")
                                    .eventOfItemClick()
                                    .setArgs("card_name", "wdyx")
                                    .setArgs("sub_card_name", entityItem.column)
                                    .setArgs("btn_name", getMenuName())
                                    .setArgs("position", getItemPosition() + 1)
                                    .setArgs("game_id", entityItem.gameInfo.gameId)
                                    .commit();

                            // The action is chosen by the view type at the moment of selection,
                            // not when the popup was opened.
                            if (getItemViewType() == 5) {
                                cancelFollow();
                            } else {
                                cancelReserve();
                            }
                        }

                        @Override
                        public void onDialogDismiss() {

                        }
                    }));
        }
    }

    private void cancelFollow() {
        // Read from getData() when the menu item is chosen, so the id is that of whatever game the
        // holder holds at that moment.
        int gameId = getData().gameInfo.gameId;
        Bundle bundle = new BundleBuilder2()
                .putInt("gameId", gameId).build();
        // Success needs a non-null result bundle whose state flag is true; any other result shows
        // the failure toast and leaves the list unchanged.
        MsgBrokerFacade.INSTANCE.sendMessageForResult("unsubscribe_game", bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null && bundle.getBoolean("state")) {
                    ToastUtils.showAppShortMessage("操作成功");
                    onCancelSuccess();
                } else {
                    ToastUtils.showAppShortMessage("操作失败");
                }
            }
        });
    }

    /**
     * 移除之前的预约数据
     */
    private void onCancelSuccess() {
        // Removes this row and the entries that follow it by deleting repeatedly at the same
        // index, since each removal shifts the next entry into that slot. The count is 2 plus the
        // related-info list size: with three related entries, five items are removed starting at
        // this row's position; with a null list, two.
        ReverseGame entityItem = getData();
        int dataIndex = getItemPosition();
        int count = 2;
        if (entityItem.gameRelatedInfoList != null) {
            count = 2 + entityItem.gameRelatedInfoList.size();
        }
        for (int i = 0; i < count; i++) {
            getDataList().remove(dataIndex);
        }
    }


    private void cancelReserve() {
        int gameId = getData().gameInfo.gameId;
        Bundle bundle = new BundleBuilder2()
                .putInt("gameId", gameId)
                .putString("scene_context", GameReserveUtil.buildReserveParams("")).build();
        MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_un_reserve_game", bundle,

                new IResultListener() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // Success is read from bundle_key_reserve_result_success; on success the
                        // row is removed before the toast is shown, on failure only a toast
                        // appears.
                        if (bundle.getBoolean("bundle_key_reserve_result_success")) {
                            onCancelSuccess();
                            ToastUtils.showAppShortMessage("操作成功");
                        } else {
                            ToastUtils.showAppShortMessage("操作失败");
                        }
                    }
                });
    }

    /**
     * Cleared in onBindItemData, so exposure is logged once per bind and a holder rebound to
     * another game logs again.
     */
    private boolean hasStat;

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // Exposure is tied to this delayed visibility callback; the plain onVisibleToUser above
        // only forwards to the base class.
        if (!hasStat) {
            hasStat = true;
            statExpose();

        }
    }

    private void statExpose() {
        // Logs the view-type column name, the game id and the data's curpostion, with 0L and an
        // empty string passed as fixed arguments.
        MineBizLog.logGameCardExpose(false, getColumnName(), getData().gameInfo.gameId, 0L, "", getData().curpostion);
    }

    /**
     * Public and called from the row click listener set in onBindItemData, before any navigation.
     */
    public void statClick() {
        MineBizLog.logGameCardClick(false, getColumnName(), getData().gameInfo.gameId, 0L, "", getData().curpostion);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notify_base_biz_game_reserve_status_change", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("notify_base_biz_game_reserve_status_change".equals(notification.key)) {
            // Checked only for reserved rows still in the list; followed rows (view type 5) are
            // skipped. The row's card is removed whenever the manager no longer lists the game as
            // reserved.
            if (getItemViewType() != 5 && getItemPosition() >= 0 && !GameReserveManager.getInstance().hasReserved(getData().gameInfo.gameId)) {
                onCancelSuccess();
            }
        }
    }

    @Override
    public void onBindItemData(final ReverseGame game) {
        super.onBindItemData(game);
        hasStat = false;
        final GameDTO gameInfo = game.gameInfo;
        // Without game info the bind stops here, leaving the views and row click listener from any
        // earlier bind in place.
        if (gameInfo == null) {
            return;
        }
        ImageUtils.loadImageIntoViewWithOptions(mGameIcon, gameInfo.gameIcon, ImageUtils.getDefaultOptions().setCornerRadius(DensityUtils.dipToPx(getContext(), 12.0F)));
        mTvGameName.setText(game.gameInfo.gameName);
        // The download info strip starts hidden on each bind and is shown only when the download
        // button reports non-empty info text.
        ll_download_info.setVisibility(View.GONE);

        Bundle bundle = new BundleBuilder2().putString("column_name", game.column).build();
        // The button receives the row's column name in its bundle; the callback below updates the
        // info strip whenever the button reports new download info.
        gameStatusButton.setData(game.gameButton, 1, bundle, new DownloadInfoListener() {
            @Override
            public void onAddResult(boolean success) {

            }

            @Override
            public void onDownloadInfoChange(int netType, CharSequence downloadInfo) {
                // A null info leaves the strip untouched and an empty one hides it. Otherwise
                // netType -1 hides the network icon, 0 selects the wifi drawable and any other
                // value the mobile-data drawable. The text is set in both non-null cases.
                if (null != downloadInfo) {
                    if (TextUtils.isEmpty(downloadInfo)) {
                        ll_download_info.setVisibility(View.GONE);
                    } else {
                        ll_download_info.setVisibility(View.VISIBLE);
                        mIvNetWork.setVisibility(netType == -1 ? View.GONE : View.VISIBLE);
                        mIvNetWork.setImageResource(netType == 0 ? R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                    }
                    tv_download_info.setText(downloadInfo);
                }
            }
        });

        if (TextUtils.isEmpty(game.gameInfo.playedTimeContent)){
            tvPlayedTimeContent.setVisibility(View.GONE);
        }else{
            tvPlayedTimeContent.setVisibility(View.VISIBLE);
            tvPlayedTimeContent.setText(game.gameInfo.playedTimeContent);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statClick();
                // Rows whose button download info is a beta task open the beta-task page with the
                // game id as a string; all others open game detail with the id as an int.
                if (game.gameInfo != null && game.gameButton != null && game.gameButton.downloadInfo != null && game.gameButton.downloadInfo.isBetaTask()) {
                    Bundle bundle = new BundleBuilder2().putString("gameId", game.gameInfo.gameId + "").build();
                    PageRouterMapping.GAME_BETA_TASK.jumpTo(bundle);
                } else {
                    NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, new BundleBuilder2().putInt("gameId", game.gameInfo.gameId).build());
                }
            }
        });

        List<GameRelatedInfo> gameRelatedInfoList= game.gameRelatedInfoList;
        // Shown only when the related-info list has at least one entry; hidden for a null or empty
        // list.
        if (null!=gameRelatedInfoList&&gameRelatedInfoList.size()>0){
            divider_line.setVisibility(View.VISIBLE);
        }else{
            divider_line.setVisibility(View.GONE);
        }

        // Tracking parameters match the popup logs but use a fixed btn_name and the 1-based
        // position at bind time.
        TrackItem.bindTrackItem(itemView,"")
                .putParam("card_name", "wdyx")
                .putParam("sub_card_name", game.column)
                .putParam("btn_name", "游戏")
                .putParam("position", getItemPosition() + 1)
                .putParam("game_id", game.gameInfo.gameId);
    }
}
