/*
 * Renders one played game from a PlayedGame, whose gameInfo holds the display data and whose
 * gameButton holds the download and package data. The status button is bound on every item, and
 * the "more" uninstall button appears only when the button's package is installed on the device.
 * activeGameStatusButton wires the status button and its download-info row. onClick handles the
 * uninstall menu, and a listener on the item root logs the card click and navigates. The exposure
 * log fires once per bind through hasStat.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewholder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.PackageHelper;
import cn.brivovia.reserve.pojo.PlayedGame;
import cn.brivovia.sandbox.SandboxFacade;

import com.r2.diablo.atlog.BizLogBuilder;

import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;

import app.util.BundleBuilder2;

import game.mine.MineBizLog;

import ui2.DensityUtils;

import ui.popup2.ListMenuPopup;

public class MyGameViewV2Holder extends BizLogItemViewHolder<PlayedGame> implements View.OnClickListener {

    public static final int ITEM_LAYOUT = R.layout.mygame_horizontal_item_v2;
    private boolean hasStat;
    public ImageLoadView mGameIcon;
    public TextView mTvGameName;

    private TextView tvPlayedTimeContent;
    private GameDownloadBtn mBtnGameStatus;
    private LinearLayout mDownloadInfoLayout;
    private ImageView mIvNetWork;
    private TextView mTvDownloadInfo;
    private View mBtnMore;

    public MyGameViewV2Holder(View itemView) {
        super(itemView);

        mGameIcon = (ImageLoadView) $(R.id.ivAppIcon);
        mTvGameName = (TextView) $(R.id.tvAppName);
        tvPlayedTimeContent = (TextView) $(R.id.tv_played_time_content);
        mBtnGameStatus = (GameDownloadBtn) $(R.id.game_status);

        mDownloadInfoLayout = (LinearLayout) $(R.id.app_game_info_container2);

        mIvNetWork = (ImageView) $(R.id.iv_game_download_icon);
        mTvDownloadInfo = (TextView) $(R.id.tv_download_info);
        mBtnMore = $(R.id.btn_more);
        mBtnMore.setOnClickListener(this);
    }

    /**
     * Passes item.gameButton to the status button. The listener ignores a null description, hides
     * the info row for empty text, and otherwise shows the row with a network icon chosen by
     * state: -1 shows none, 0 shows Wi-Fi, and any other value shows mobile data.
     */
    private void activeGameStatusButton(final PlayedGame item) {
        Bundle bundle = new BundleBuilder2()
                .putString("column_name", item.column)
                .create();
        mBtnGameStatus.setData(item.gameButton, 1, bundle, new DownloadInfoListener() {
            @Override
            public void onDownloadInfoChange(int netWorkState, CharSequence desc) {
                if (desc != null) {
                    if (TextUtils.isEmpty(desc)) {
                        mDownloadInfoLayout.setVisibility(View.GONE);
                    } else {
                        mDownloadInfoLayout.setVisibility(View.VISIBLE);
                        mIvNetWork.setVisibility(netWorkState == -1 ? View.GONE : View.VISIBLE);
                        mIvNetWork.setImageResource(netWorkState == 0 ? R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                    }
                    mTvDownloadInfo.setText(desc);
                }
            }

            @Override
            public void onAddResult(boolean success) {
            }
        });
        // Once setData returns, the info row is visible with its text cleared until the listener
        // reports a description.
        mBtnGameStatus.setVisibility(View.VISIBLE);

        mTvDownloadInfo.setText(null);
        mDownloadInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when no data is bound. Only the more button is handled: it logs an exposure
     * with a 1-based position and opens a one-entry uninstall menu anchored on itself.
     */
    @Override
    public void onClick(View v) {
        final PlayedGame item = getData();
        if (item == null) {
            return;
        }
        int id = v.getId();

        if (R.id.btn_more == id) {
            // getData() here is the same object as item, so the logged id and name come from the
            // bound game's gameInfo.
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("card_name", "wdyx")
                    .setArgs("sub_card_name", item.column)
                    .setArgs("btn_name", "卸载")
                    .setArgs("position", getItemPosition() + 1)
                    .setArgs("game_id", getData().gameInfo.gameId)
                    .setArgs("game_name", getData().gameInfo.gameName)
                    .commit();

            ListMenuPopup.showMenuFromBuilder(new ListMenuPopup.MenuBuilder()
                    .setContext(getContext())
                    .setItems(new String[]{"卸载"})
                    .setAnchor(mBtnMore)
                    .setDropDown(true)
                    .setWidth(DensityUtils.dipToPx(getContext(), 90f))
                    .setXOffset(DensityUtils.dipToPx(getContext(), -44f))
                    .setTextColor(Color.parseColor("#222426"))
                    .setListener(new ListMenuPopup.MenuListener() {
                        @Override
                        public void onItemSelected(int position, String itemName, View anchorView) {
                            // The package to uninstall is taken from gameButton.pkgBase of the
                            // item captured when the menu opened.
                            SandboxFacade.uninstallPackageCompat(FrameworkManager.getInstance().getEnvironment().getCurrentActivity(), item.gameButton.pkgBase.pkgName);

                            // 卸载游戏
                            BizLogBuilder.make("click")
                                    .eventOfItemClick()
                                    .setArgs("card_name", "wdyx")
                                    .setArgs("sub_card_name", item.column)
                                    .setArgs("btn_name", "卸载")
                                    .setArgs("position", getItemPosition() + 1)
                                    .setArgs("game_id", item.gameInfo.gameId)
                                    .setArgs("game_name", item.gameInfo.gameName)
                                    .commit();

                        }

                        @Override
                        public void onDialogDismiss() {

                        }
                    }));

        }
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();

    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // Fires once per bind; the flag is cleared in onBindItemData.
        if (!hasStat) {
            hasStat = true;
            MineBizLog.logGameCardExpose(true, "wdyx_wg",
                    getData().gameInfo.gameId, 0L, String.valueOf(0L), getData().curpostion);
        }
    }

    /**
     * The icon, name and played-time text all read from item.gameInfo, and the uninstall target
     * and install check read from item.gameButton.pkgBase.
     */
    @Override
    public void onBindItemData(final PlayedGame item) {
        super.onBindItemData(item);
        hasStat = false;

        ImageUtils.loadImageIntoViewWithOptions(mGameIcon, item.gameInfo.gameIcon, ImageUtils.getDefaultOptions().setRadius(DensityUtils.dipToPx(getContext(), 12f)));
        mTvGameName.setText(item.gameInfo.gameName);

        // These hides are undone by activeGameStatusButton right after, so every bind ends with
        // the status button and info row visible.
        mBtnGameStatus.setVisibility(View.GONE);
        mDownloadInfoLayout.setVisibility(View.GONE);

        activeGameStatusButton(item);

        // The more button appears only when gameButton.pkgBase names a package installed on the
        // device. A null button or null pkgBase hides it.
        if (item.gameButton != null && item.gameButton.pkgBase != null && PackageHelper.isAppInstalled(getContext(), item.gameButton.pkgBase.pkgName)) {
            mBtnMore.setVisibility(View.VISIBLE);
        } else {
            mBtnMore.setVisibility(View.GONE);
        }

        // Played-time text is shown only when it is non-empty, and is hidden otherwise so a
        // recycled row drops old text.
        if (!TextUtils.isEmpty(item.gameInfo.playedTimeContent)) {
            tvPlayedTimeContent.setText(item.gameInfo.playedTimeContent);
            tvPlayedTimeContent.setVisibility(View.VISIBLE);
        } else {
            tvPlayedTimeContent.setVisibility(View.GONE);
        }

        mBtnMore.setOnClickListener(this);

        // Logs the card click with the gameInfo id. If the button's download info marks a beta
        // task, it opens the beta-task page. Otherwise it runs gameInfo's own action.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineBizLog.logGameCardClick(true, "wdyx_wg",
                        item.gameInfo.gameId, 0L, String.valueOf(0L), item.curpostion);
                if (item.gameInfo != null && item.gameButton != null
                        && item.gameButton.downloadInfo != null && item.gameButton.downloadInfo.isBetaTask()) {
                    Bundle bundle = new BundleBuilder2().putString("gameId", "" + item.gameInfo.gameId).create();
                    PageRouterMapping.GAME_BETA_TASK.jumpTo(bundle);
                } else {
                    item.gameInfo.jumpToWithActionParam();
                }
            }
        });
        // Tracker params are rebound on each bind with a 1-based position and the gameInfo id and
        // name.
        TrackItem.bindTrackItem(itemView, "")
                .putParam("card_name", "wdyx")
                .putParam("sub_card_name", item.column)
                .putParam("btn_name", "游戏")
                .putParam("position", getItemPosition() + 1)
                .putParam("game_id", item.gameInfo.gameId)
                .putParam("game_name", item.gameInfo.gameName);
    }

}
