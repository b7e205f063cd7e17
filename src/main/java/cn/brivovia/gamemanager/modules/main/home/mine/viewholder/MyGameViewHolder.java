/*
 * Renders one played game in a horizontal list: icon, name, optional played-time text, and either
 * an open button or a download/status button, plus a "more" button whose menu uninstalls the game.
 * onBindItemData chooses which controls show from the sandbox install state, the device install
 * state and the installed versus offered version code. activeGameStatusButton feeds the status
 * button and keeps the download-info row in step with its callbacks. onClick handles the open
 * button and the uninstall menu, while a separate listener on the item root logs the card click
 * and navigates. The exposure log fires once per bind through the hasStat flag.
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
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.MyPlayingGameItem;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.PackageHelper;
import cn.brivovia.sandbox.SandboxFacade;

import com.r2.diablo.atlog.BizLogBuilder;

import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;

import game.OpenGameHelper;

import game.mine.MineBizLog;

import ui2.DensityUtils;

import ui.popup2.ListMenuPopup;

import download.ui.DownloadButtonStyle;

public class MyGameViewHolder extends BizLogItemViewHolder<MyPlayingGameItem> implements View.OnClickListener {

    public static final int ITEM_LAYOUT = R.layout.mygame_horizontal_item;
    /**
     * Guards the exposure log to fire once per bind. It is reset in onBindItemData, so a recycled
     * holder bound to another game logs again.
     */
    private boolean hasStat;
    public ImageLoadView mGameIcon;
    public TextView mTvGameName;
    private TextView tvPlayedTimeContent;
    private GameDownloadBtn mBtnGameStatus;
    private LinearLayout mDownloadInfoLayout;
    private ImageView mIvNetWork;
    private TextView mTvDownloadInfo;
    private TextView mBtnOpen;
    private View mBtnMore;

    /**
     * Views are looked up once in the constructor. The more button's listener is set here and set
     * again on every bind.
     */
    public MyGameViewHolder(View itemView) {
        super(itemView);

        mGameIcon = (ImageLoadView) $(R.id.ivAppIcon);
        mTvGameName = (TextView) $(R.id.tvAppName);
        tvPlayedTimeContent = (TextView) $(R.id.tv_played_time_content);
        mBtnGameStatus = (GameDownloadBtn) $(R.id.game_status);

        mDownloadInfoLayout = (LinearLayout) $(R.id.app_game_info_container2);

        mIvNetWork = (ImageView) $(R.id.iv_game_download_icon);
        mTvDownloadInfo = (TextView) $(R.id.tv_download_info);
        mBtnOpen = (TextView) $(R.id.btn_open);
        mBtnMore = $(R.id.btn_more);
        mBtnMore.setOnClickListener(this);
    }

    /**
     * Binds the game's button data to the status button. The listener only reacts to a non-null
     * description: empty text hides the info row, and non-empty text shows the row and updates the
     * network icon and the text.
     */
    private void activeGameStatusButton(final MyPlayingGameItem item) {
        Bundle bundle = new BundleBuilder2()
                .putString("column_name", item.column)
                .create();
        mBtnGameStatus.setData(item.newGameInfo.gameButton, 1, bundle, new DownloadInfoListener() {
            @Override
            public void onDownloadInfoChange(int netWorkState, CharSequence desc) {
                if (desc != null) {
                    if (TextUtils.isEmpty(desc)) {
                        mDownloadInfoLayout.setVisibility(View.GONE);
                    } else {
                        mDownloadInfoLayout.setVisibility(View.VISIBLE);
                        // For example, state -1 hides the network icon, 0 shows the Wi-Fi icon,
                        // and any other value shows the mobile-data icon.
                        mIvNetWork.setVisibility(netWorkState == -1 ? View.GONE : View.VISIBLE);
                        mIvNetWork.setImageResource(netWorkState == 0 ? R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                    }
                    // The text is set even when empty, so an empty description also clears the old
                    // text.
                    mTvDownloadInfo.setText(desc);
                }
            }

            @Override
            public void onAddResult(boolean success) {
            }
        });
        mBtnGameStatus.setVisibility(View.VISIBLE);

        // Once setData returns, the info row is shown with its text cleared. Later listener
        // callbacks then set its visibility and text.
        mTvDownloadInfo.setText(null);
        mDownloadInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The open button opens the game through the sandbox facade, records it with OpenGameHelper,
     * and broadcasts notify_open_one_game carrying the game id. The more button logs an exposure
     * and opens the uninstall menu.
     */
    @Override
    public void onClick(View v) {
        final MyPlayingGameItem item = getData();
        if (item == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_open) {
            SandboxFacade.openAppCompat(getContext(), getData().gameId, getData().packageName);
            OpenGameHelper.getInstance().onOpenGame(getData().gameId);
            FrameworkManager.getInstance().getEnvironment().sendNotification(
                    Notification2.obtain("notify_open_one_game",
                            new BundleBuilder2()
                                    .putInt("gameId", getData().gameId)
                                    .create()));
        } else if (R.id.btn_more == id) {
            // The exposure log is sent as the menu is about to show, with a 1-based position. The
            // matching click log is sent only when the entry is chosen.
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("card_name", "wdyx")
                    .setArgs("sub_card_name", item.column)
                    .setArgs("btn_name", "卸载")
                    .setArgs("position", getItemPosition() + 1)
                    .setArgs("game_id", item.gameId)
                    .setArgs("game_name", item.gameName)
                    .commit();

            // Builds a single-entry drop-down anchored on the more button, 90dp wide and shifted
            // 44dp to the left of the anchor.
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
                            // The position argument is ignored because the menu has one entry. The
                            // package name and the log both use the item captured when the menu
                            // opened.
                            SandboxFacade.uninstallPackageCompat(FrameworkManager.getInstance().getEnvironment().getCurrentActivity(), item.packageName);

                            // 卸载游戏
                            BizLogBuilder.make("click")
                                    .eventOfItemClick()
                                    .setArgs("card_name", "wdyx")
                                    .setArgs("sub_card_name", item.column)
                                    .setArgs("btn_name", "卸载")
                                    .setArgs("position", getItemPosition() + 1)
                                    .setArgs("game_id", item.gameId)
                                    .setArgs("game_name", item.gameName)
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

    /**
     * The exposure log comes from the delayed visibility callback, not from onVisibleToUser, which
     * only calls super. The log reads getData() at the moment it fires.
     */
    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        if (!hasStat) {
            hasStat = true;
            MineBizLog.logGameCardExpose(true, "wdyx_zzw",
                    getData().gameId, 0L, String.valueOf(0L), getData().curpostion);
        }
    }

    /**
     * Decides the controls from the install state. With no newGameInfo, only the open button is
     * shown. A sandbox install shows more plus the status button. A device install that is older
     * than the offered version shows more plus the status button. An up-to-date device install
     * shows more plus open. A game that is not installed shows the status button alone.
     */
    @Override
    public void onBindItemData(final MyPlayingGameItem item) {
        super.onBindItemData(item);
        hasStat = false;

        ImageUtils.loadImageIntoViewWithOptions(mGameIcon, item.iconUrl, ImageUtils.getDefaultOptions().setRadius(DensityUtils.dipToPx(getContext(), 12f)));
        mTvGameName.setText(item.gameName);

        // The open button, status button and info row start hidden on each bind, so a recycled
        // holder shows only what the branches below turn on. The open button's style is reapplied
        // here.
        mBtnOpen.setVisibility(View.GONE);
        DownloadButtonStyle.applyStyle(mBtnOpen, 1);
        mBtnGameStatus.setVisibility(View.GONE);
        mDownloadInfoLayout.setVisibility(View.GONE);

        if (item.newGameInfo != null) {
            // A sandbox install is checked before a device install, so a game found in both shows
            // the status button and never the open button.
            if (SandboxFacade.isInstalledInSandBox(item.packageName)) {
                mBtnMore.setVisibility(View.VISIBLE);
                mBtnOpen.setVisibility(View.GONE);
                activeGameStatusButton(item);
            } else if (PackageHelper.isAppInstalled(getContext(), item.packageName)) {
                // For example, installed version 100 against an offered 120 takes this branch. A
                // version of 120 or more, or missing button or package data, falls to the
                // open-button branch.
                if (item.newGameInfo.gameButton != null && item.newGameInfo.gameButton.pkgBase != null
                        && PackageHelper.getInstalledVersionCode(getContext(), item.packageName) < item.newGameInfo.gameButton.pkgBase.versionCode) {
                    mBtnMore.setVisibility(View.VISIBLE);
                    mBtnOpen.setVisibility(View.GONE);
                    activeGameStatusButton(item);
                } else {
                    mBtnMore.setVisibility(View.VISIBLE);
                    mBtnOpen.setVisibility(View.VISIBLE);
                    mBtnOpen.setOnClickListener(this);
                }
            } else {
                // The game is not installed in either place, so the more button is hidden and only
                // the status button shows.
                mBtnMore.setVisibility(View.GONE);
                activeGameStatusButton(item);
            }
        } else {
            mBtnOpen.setVisibility(View.VISIBLE);
            mBtnOpen.setOnClickListener(this);
        }

        // Played-time text is shown only when it is non-empty, and is hidden otherwise so a
        // recycled row drops old text.
        if (!TextUtils.isEmpty(item.playedTimeContent)) {
            tvPlayedTimeContent.setText(item.playedTimeContent);
            tvPlayedTimeContent.setVisibility(View.VISIBLE);
        } else {
            tvPlayedTimeContent.setVisibility(View.GONE);
        }

        mBtnMore.setOnClickListener(this);

        // Logs the card click first. If the game's download info marks a beta task, it opens the
        // beta-task page with the id as a string. Otherwise it runs the game's own action, and
        // with no newGameInfo it only logs.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineBizLog.logGameCardClick(true, "wdyx_zzw",
                        item.gameId, 0L, String.valueOf(0L), item.curpostion);
                if (item.newGameInfo != null && item.newGameInfo.gameButton != null
                        && item.newGameInfo.gameButton.downloadInfo != null && item.newGameInfo.gameButton.downloadInfo.isBetaTask()) {
                    Bundle bundle = new BundleBuilder2().putString("gameId", "" + item.newGameInfo.gameId).create();
                    PageRouterMapping.GAME_BETA_TASK.jumpTo(bundle);
                } else if (item.newGameInfo != null) {
                    item.newGameInfo.jumpToWithActionParam();
                }
            }
        });
        // Both tracker sets are rebound on each bind with a 1-based position. The open button gets
        // its own set even when it is hidden.
        TrackItem.bindTrackItem(itemView, "")
                .putParam("card_name", "wdyx")
                .putParam("sub_card_name", item.column)
                .putParam("btn_name", "游戏")
                .putParam("position", getItemPosition() + 1)
                .putParam("game_id", item.gameId)
                .putParam("game_name", item.gameName);
        TrackItem.bindTrackItem(mBtnOpen, "")
                .putParam("card_name", "wdyx")
                .putParam("sub_card_name", item.column)
                .putParam("btn_name", "打开")
                .putParam("position", getItemPosition() + 1)
                .putParam("game_id", item.gameId)
                .putParam("game_name", item.gameName);
    }

}
