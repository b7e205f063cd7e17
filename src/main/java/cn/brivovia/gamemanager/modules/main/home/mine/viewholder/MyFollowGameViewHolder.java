/*
 * Shows a list row for a game the user follows or has reserved. View type 5 marks a followed game
 * and any other type a reserved one; that choice picks the menu label, the cancel message and the
 * stat column name. The "more" button opens a one-item popup; choosing the item sends an
 * unsubscribe or unreserve message through the message broker, and on success this row and its
 * related-game entries are removed from the adapter's data list. While attached to the window, the
 * holder listens for reserve status changes and removes reserved rows whose game is no longer
 * reserved. onBindItemData fills the icon, name, note, download button and click tracking, and
 * resets the flag that keeps exposure logging to once per bind.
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
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.FollowGameItem;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.reserve.GameReserveUtil;
import cn.brivovia.reserve.core.GameReserveManager;
import cn.brivovia.reserve.pojo.GameRelatedInfo;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

import ui.popup2.ListMenuPopup;

import game.mine.MineBizLog;

public class MyFollowGameViewHolder extends BizLogItemViewHolder<FollowGameItem> implements View.OnClickListener, INotify {

    public static final int ITEM_LAYOUT = R.layout.my_follow_game_horizontal_item;
    public ImageLoadView mGameIcon = (ImageLoadView) $(R.id.ivAppIcon);
    public TextView mTvGameName = (TextView) $(R.id.tvAppName);
    private TextView tvPlayedTimeContent = (TextView) $(R.id.tv_played_time_content);
    /**
     * Its click listener is set in the constructor and routes to onClick below, which handles only
     * this id.
     */
    private View mBtnMore = $(R.id.btn_more);
    private GameDownloadBtn gameStatusButton;
    private RelativeLayout real_content_view;

    private LinearLayout ll_download_info;
    private ImageView mIvNetWork;
    private TextView tv_download_info;
    /**
     * Visible only when the item carries related games, which onCancelSuccess removes together
     * with this row.
     */
    private View divider_line;

    public MyFollowGameViewHolder(View itemView) {
        super(itemView);
        mBtnMore.setOnClickListener(this);
        gameStatusButton = (GameDownloadBtn) $(R.id.game_status);
        real_content_view = (RelativeLayout) $(R.id.real_content_view);
        ll_download_info = (LinearLayout) $(R.id.app_game_info_container2);
        mIvNetWork = (ImageView) $(R.id.iv_game_download_icon);
        tv_download_info = (TextView) $(R.id.tv_download_info);
        divider_line = $(R.id.divider_line);
    }

    /**
     * 取消关注操作
     */
    private void cancelFollow() {
        // Needs newGameInfo to be non-null. The result bundle may be null, which counts as failure
        // just like a false "state".
        int gameId = getData().newGameInfo.gameId;
        Bundle cancelFollowBundle = new BundleBuilder2().putInt("gameId",gameId).create();
        MsgBrokerFacade.INSTANCE.sendMessageForResult("unsubscribe_game", cancelFollowBundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                boolean state = bundle != null && bundle.getBoolean("state");
                if (state) {
                    ToastUtils.showAppShortMessage("操作成功");
                    onCancelSuccess();
                } else {
                    ToastUtils.showAppShortMessage("操作失败");
                }
            }
        });
    }

    /**
     * 取消预约操作
     */
    private void cancelReserve() {
        int gameId = getData().newGameInfo.gameId;

        // The reserve scene parameters are built from an empty string. On success the rows are
        // removed first, and the toast is shown after that.
        Bundle bundle = new BundleBuilder2().putInt("gameId",gameId).putString("scene_context", GameReserveUtil.buildReserveParams("")).create();
        MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_un_reserve_game", bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if(bundle.getBoolean("bundle_key_reserve_result_success")) {
                    onCancelSuccess();
                    ToastUtils.showAppShortMessage("操作成功");

                }else {
                    ToastUtils.showAppShortMessage("操作失败");
                }
            }
        });


    }

    private String getMenuName() {
        // The same type-5 rule is used in onItemSelected and getColumnName: "取消关注" cancels a
        // follow, and "取消预约" cancels a reservation.
        if (getItemViewType() == 5) {
            return "取消关注";
        } else {
            return "取消预约";
        }
    }

    @Override
    public void onClick(View v) {
        final FollowGameItem item = getData();
        // Ignores clicks that arrive before any data is bound.
        if (item == null) {
            return;
        }

        int id = v.getId();
        if (R.id.btn_more == id) {
            // Logs that the menu button was shown; positions in the log are 1-based, so the first
            // row logs 1.
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("card_name", "wdyx")
                    .setArgs("sub_card_name", item.column)
                    .setArgs("btn_name", getMenuName())
                    .setArgs("position", getItemPosition() + 1)
                    .setArgs("game_id", item.newGameInfo.gameId)
                    .commit();

            String[] items = {getMenuName()};

            // A single-entry dropdown anchored to the more button: 120dp wide, 10dp lower and 44dp
            // to the left of the anchor.
            ListMenuPopup.MenuBuilder builder = new ListMenuPopup.MenuBuilder()
                    .setContext(getContext())
                    .setItems(items)
                    .setAnchor(mBtnMore)
                    .setDropDown(true)
                    .setWidth(DensityUtils.dpToPx(getContext(), 120.0F))
                    .setYOffset(DensityUtils.dpToPx(getContext(), 10.0F))
                    .setXOffset(DensityUtils.dpToPx(getContext(), -44.0F))
                    .setTextColor(Color.parseColor("#222426"))
                    .setListener(new ListMenuPopup.MenuListener() {
                        @Override
                        public void onItemSelected(int position, String content, View selectItem) {

                            BizLogBuilder.make("click")
                                    .eventOfItemClick()
                                    .setArgs("card_name", "wdyx")
                                    .setArgs("sub_card_name", item.column)
                                    .setArgs("btn_name", getMenuName())
                                    .setArgs("position", getItemPosition() + 1)
                                    .setArgs("game_id", item.newGameInfo.gameId)
                                    .commit();

                            // The action follows the view type, matching the label that
                            // getMenuName put in the menu.
                            if (getItemViewType() == 5) {
                                cancelFollow();
                            } else {
                                cancelReserve();
                            }
                        }

                        @Override
                        public void onDialogDismiss() {

                        }
                    });

            ListMenuPopup.showMenuFromBuilder(builder);

        }
    }

    /**
     * Removes 2 entries plus one per related game, all at the same index, because each remove
     * shifts the later entries down. Example: 3 related games give 5 removals at this position.
     * The item must still be bound when this runs.
     */
    private void onCancelSuccess() {
        //删除自己的数据
        FollowGameItem item = getData();
        int position = getItemPosition();
        int removeCount = 2;
        if (item.gameRelatedInfoList != null) {
            removeCount += item.gameRelatedInfoList.size();
        }
        for (int i = 0; i < removeCount; i++) {
            //删除自己
            getDataList().remove(position);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered on attach and unregistered on detach, so only rows currently in the window
        // receive reserve status changes.
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("notify_base_biz_game_reserve_status_change", this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment()
                .unregisterNotification("notify_base_biz_game_reserve_status_change", this);
    }

    @Override
    public void onNotify(Notification2 n) {
        if ("notify_base_biz_game_reserve_status_change".equals(n.id)) {
            // Only reserved rows still in the list react. When the game is no longer reserved, its
            // rows are removed just as after a successful cancel.
            if (getItemViewType() == 5 || getItemPosition() < 0) {
                return;
            }
            // Asks the reserve manager for the game's current state instead of trusting the bound
            // data.
            boolean hasReserved = GameReserveManager.getInstance().hasReserved(getData().newGameInfo.gameId);
            if (!hasReserved) {
                onCancelSuccess();
            }
        }
    }

    /**
     * Exposure is logged once per bind, on the delayed visibility callback.
     */
    private boolean hasStat;

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // hasStat is reset in onBindItemData, so a recycled holder logs exposure again for its new
        // item.
        if (!hasStat) {
            hasStat = true;
            statExpose();
        }
    }

    private void statExpose() {
        // The column name follows the view type, and the position comes from the item's own
        // curpostion field, not the adapter position.
        MineBizLog.logGameCardExpose(false,
                getColumnName(),
                getData().newGameInfo.gameId,
                0L,
                "",
                getData().curpostion);
    }

    public void statClick() {
        MineBizLog.logGameCardClick(false,
                getColumnName(),
                getData().newGameInfo.gameId,
                0L,
                "",
                getData().curpostion);
    }

    public String getColumnName() {
        // Type 5 (followed) maps to "wdyx_ygz"; every other type maps to "wdyx_yyy".
        return getItemViewType() == 5? "wdyx_ygz":"wdyx_yyy";
    }

    @Override
    public void onBindItemData(final FollowGameItem item) {
        super.onBindItemData(item);
        // Cleared on every bind, so that the next delayed visibility callback logs exposure for
        // the new item.
        hasStat = false;

        // Without game info, button or base data the whole bind is skipped, so the views keep the
        // previous item's values.
        if (item.newGameInfo != null && item.newGameInfo.gameButton != null && item.newGameInfo.gameButton.base != null) {
            ImageUtils.loadImageIntoViewWithOptions(mGameIcon,
                    item.newGameInfo.gameButton.base.iconUrl,
                    ImageUtils.getDefaultOptions().setRadius(DensityUtils.dpToPx(getContext(), 12.0F)));

            mTvGameName.setText(item.newGameInfo.gameButton.base.name);
            // Hidden until the download button reports non-empty download text through the
            // listener below.
            ll_download_info.setVisibility(View.GONE);
            // The column name travels to the download button in an extras bundle.
            Bundle ext = new BundleBuilder2().putString("column_name", item.column).create();
            gameStatusButton.setData(item.newGameInfo.gameButton, 1, ext, new DownloadInfoListener() {

                @Override
                public void onAddResult(boolean success) {

                }

                @Override
                public void onDownloadInfoChange(int networkType, CharSequence downloadInfo) {
                    // Null text is ignored. Empty text hides the info row. For the icon,
                    // networkType -1 hides it, 0 selects the wifi icon, and any other value the
                    // mobile-data icon.
                    if (downloadInfo != null) {
                        boolean isEmpty = TextUtils.isEmpty(downloadInfo);
                        if (isEmpty) {
                            ll_download_info.setVisibility(View.GONE);
                        } else {
                            ll_download_info.setVisibility(View.VISIBLE);
                            mIvNetWork.setVisibility(networkType == -1 ? View.GONE : View.VISIBLE);
                            mIvNetWork.setImageResource(networkType == 0 ?
                                    R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                        }
                        tv_download_info.setText(downloadInfo);
                    }
                }
            });



            //设置备注
            if (TextUtils.isEmpty(item.newGameInfo.playedTimeContent)) {
                tvPlayedTimeContent.setVisibility(View.GONE);
            } else {
                tvPlayedTimeContent.setVisibility(View.VISIBLE);
                tvPlayedTimeContent.setText(item.newGameInfo.playedTimeContent);
            }

            //游戏的点击响应
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击统计
                    statClick();

                    // A beta task opens the beta task page with the game id as a string; any other
                    // game uses the game info's own action jump.
                    if (item.newGameInfo != null && item.newGameInfo.gameButton.downloadInfo.isBetaTask()) {
                        Bundle bundle = new BundleBuilder2().putString("gameId", "" + item.newGameInfo.gameId).create();
                        PageRouterMapping.GAME_BETA_TASK.jumpTo(bundle);
                    } else {
                        item.newGameInfo.jumpToWithActionParam();
                    }
                }
            });

            // 是否显示 相关游戏的显示
            if(item.gameRelatedInfoList != null && item.gameRelatedInfoList.size() > 0){
                divider_line.setVisibility(View.VISIBLE);
            }else{
                divider_line.setVisibility(View.GONE);
            }

            // Click tracking uses the same card, column and 1-based position as the menu logs,
            // labelled "游戏".
            TrackItem.bindTrackItem(itemView, "")
                    .putParam("card_name", "wdyx")
                    .putParam("sub_card_name", item.column)
                    .putParam("btn_name", "游戏")
                    .putParam("position", getItemPosition() + 1)
                    .putParam("game_id", item.newGameInfo.gameId);
        }

    }


}
