/*
 * View holder for the bottom bar of a game zone page, holding a share entry, a sandbox feedback
 * entry and two download buttons, a main one and a smaller one, filled from the data's button
 * list. Binding sets up the buttons, can fire a download, reserve or sandbox download picked by
 * the stat bundle's "opt" value, and decides whether feedback shows. Notifications registered in
 * the constructor keep the follow flag and the button layout current until destroy unregisters
 * them. A successful reserve or download switches to a matching tab or asks the page to scroll to
 * the download recommendation block. It also manages the activity entrance, popup and tips, and
 * the install help tips.
 */
package cn.gallarel.scene.gamezone.navigationbar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallarel.scene.gamezone.R;
import cn.gallarel.scene.gamezone.model.GameZoneActivityDTO;
import cn.gallarel.scene.gamezone.model.GameZoneGameDTO;
import cn.gallarel.scene.gamezone.model.GameZoneTabDTO;
import cn.gallarel.scene.gamezone.model.GameZoneTabInfoDTO;
import cn.gallarel.scene.gamezone.navigationbar.model.GameZoneNavigationData;
import cn.gallarel.scene.gamezone.viewmodel.GameZoneViewModel;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.ButtonClickListener;
import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.GameManager;
import cn.brivovia.gamemanager.business.common.app.browsingmodel.BrowsingModelHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;
import cn.brivovia.gamemanager.download.GameDownloadBigBtn;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.gamemanager.model.game.download.DownloadInfo;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.gamemanager.modules.game.detail.model.GameDetailRedPacketModel;
import cn.brivovia.gamemanager.modules.game.detail.navigationbar.GameDetailRecommendViewHolder;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.sandbox.SandboxFacade;
import cn.brivovia.sandbox.SandboxStorageManager;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.account.AppSingletons;
import device.brand.BrandUtil;
import app.util.BundleBuilder2;
import download.button.ButtonStateHelper;
import app.configs.RemoteConfig;
import app.sandbox.feedback.SandboxFeedbackDialog;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;
import app.prefs2.SdkEnvironment;
import app.privacy2.AccountState;
import app.share.ShareCallback;
import cn.brivovia.bizlog.GameStats;
import track.metalog.SpmEventBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏导航栏
 */
public class GameZoneNavigationBarViewHolder extends ItemViewHolder<GameZoneNavigationData> implements View.OnClickListener, DownloadInfoListener, GameDetailRecommendViewHolder.ViewListener, ButtonClickListener, INotify {
    /**
     * Values of the "opt" stat argument that onBindItemData compares with autoOption to fire an
     * action after binding; OPT_ND_PRELOAD is not one of the values checked there.
     */
    public static final String OPT_DOWNLOAD = "download";
    public static final String OPT_PRELOAD = "preload";
    public static final String OPT_RESERVE = "reserve";
    public static final String OPT_SANDBOX_DOWNLOAD = "sandbox_download";//沙盒下载
    public static final String OPT_ND_PRELOAD = "nd_download";

    /**
     * Layout modes returned by getButtonUiType and applied by updateDownloadButtonUI. NONE is only
     * the starting value and is never returned, so the first update always applies; SHOW_ALL is
     * handled by the switch's default branch.
     */
    private static final int BUTTON_UI_TYPE_NONE = 0;
    private static final int BUTTON_UI_TYPE_SHOW_ALL = 1;//同时显示下载和预约按钮
    private static final int BUTTON_UI_TYPE_SHOW_DOWNLOAD = 2;//只显示下载按钮
    private static final int BUTTON_UI_TYPE_SHOW_SMALL_DOWNLOAD = 3;//只显示小下载按钮

    /**
     * Inflated from stub_activity by inflateActivityViewStub on the first showActivity and null
     * before that; package-visible so the entrance task can fill it.
     */
    View activityLayout;
    /**
     * Cached from the view model in setGameZoneViewModel; the entrance click, the tips close
     * button and hideActivityTips act only while it is non-null.
     */
    GameZoneActivityDTO mGameActivity;
    GameZoneViewModel mGameZoneViewModel;
    /**
     * The "opt" value read from the stat bundle on each bind, so a rebind with another bundle
     * changes which automatic action runs.
     */
    private String autoOption;
    /**
     * Most times the install help tips appear. A click on the tip stores this value in the
     * counter, which stops any further showing.
     */
    public static final int LIMIT_INSTALL_TIPS = 3;

    private final TextView mTvShare;
    private final TextView mTvFeedBack;

    /**
     * Package-visible so the activity popup can read its window position and size.
     */
    final GameDownloadBigBtn mBtnDownload;
    /**
     * Last mode applied, so updateDownloadButtonUI skips the relayout when the mode is unchanged.
     */
    public int mLastButtonUIType = BUTTON_UI_TYPE_NONE;
    private final GameDownloadBigBtn mBtnSmallDownload;
    // 下载按钮,预约按钮数据
    private DownloadBtnData mBtnDownloadData;
    /**
     * Null when the data carries fewer than two buttons, and updateDownloadButtonUI then does
     * nothing.
     */
    private DownloadBtnData mBtnSmallDownloadData;
    private String mCurrentPageStat;

    /**
     * Registration happens here and lasts until destroy calls unregister.
     */
    public GameZoneNavigationBarViewHolder(View itemView) {
        super(itemView);
        mTvShare = (TextView) $(R.id.tv_share);
        mTvFeedBack = (TextView) $(R.id.tv_feedback);
        mTvShare.setOnClickListener(this);
        mTvFeedBack.setOnClickListener(this);
        mBtnDownload = (GameDownloadBigBtn) $(R.id.btn_download);
        mBtnSmallDownload = (GameDownloadBigBtn) $(R.id.btn_reserve);
        // Only the main button reports clicks to onButtonClick; the small button's clicks do not
        // reach it.
        mBtnDownload.setOnButtonClickListener(this);
        register();
    }

    /**
     * Subscribes to reserve, subscribe, unsubscribe and sandbox start notifications, plus those
     * ButtonStateHelper registers; all of them arrive in onNotify.
     */
    private void register() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("notify_base_biz_game_reserve_success", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("subscribe_game", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("unsubscribe_game", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("sandbox_game_real_start_game", this);
        ButtonStateHelper.registerNotifications(this);
    }

    /**
     * Mirrors register one name for one name, including the ButtonStateHelper part.
     */
    private void unregister() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notify_base_biz_game_reserve_success", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("subscribe_game", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("unsubscribe_game", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("sandbox_game_real_start_game", this);
        ButtonStateHelper.unregisterNotifications(this);
    }

    @Override
    public void onBindItemData(GameZoneNavigationData data) {
        super.onBindItemData(data);
        autoOption = BundleUtils2.getString(data.statBundle, "opt");
        if (data.downloadBtnDataList != null) {
            // Copy of the stat bundle tagged with card_name, shared by both buttons and by any
            // automatic action, so the data's own bundle stays unchanged.
            Bundle bundle = getStatBundle(data.statBundle);
            // With two or more entries the first feeds the small button and the second the main
            // one. With exactly one, it feeds the main button and the small one is cleared. An
            // empty list changes neither field, so values from an earlier bind remain.
            if (data.downloadBtnDataList.size() > 1) {
                mBtnSmallDownloadData = data.downloadBtnDataList.get(0);
                mBtnDownloadData = data.downloadBtnDataList.get(1);
            } else if (data.downloadBtnDataList.size() > 0) {
                mBtnSmallDownloadData = null;
                mBtnDownloadData = data.downloadBtnDataList.get(0);
            }
            if (mBtnSmallDownloadData != null) {
                mBtnSmallDownload.setData(mBtnSmallDownloadData, 3, bundle, this);
                // While privacy consent is still required, a click first asks for it. Once it is
                // accepted, the button refreshes its listener and clicks itself again, so the
                // original action runs after consent.
                if (AccountState.isPrivacyRequired()) {
                    mBtnSmallDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppSingletons.INSTANCE.getBrowsingModelHelper().ensurePrivacyAccepted(new BrowsingModelHelper.OnExitBrowsingModelListener() {
                                @Override
                                public void onExitBrowsingModel() {
                                    mBtnSmallDownload.updateListener();
                                    mBtnSmallDownload.performClick();
                                }
                            });
                        }
                    });
                }
                mBtnSmallDownload.setVisibility(View.VISIBLE);
            } else {
                mBtnSmallDownload.setVisibility(View.GONE);
            }
            // There is no else branch: without data the main button keeps its current visibility.
            if (mBtnDownloadData != null) {
                mBtnDownload.setData(mBtnDownloadData, 0, bundle, this);
                if (AccountState.isPrivacyRequired()) {
                    mBtnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppSingletons.INSTANCE.getBrowsingModelHelper().ensurePrivacyAccepted(new BrowsingModelHelper.OnExitBrowsingModelListener() {
                                @Override
                                public void onExitBrowsingModel() {
                                    mBtnDownload.updateListener();
                                    mBtnDownload.performClick();
                                }
                            });
                        }
                    });
                }
            }

            // A delay of 0 runs the action on a later pass of the main loop, after this bind
            // returns. Download and preload share one path. Reserve calls GameManager with the
            // view model's game id, so setGameZoneViewModel must have been called.
            getView().postDelayed(() -> {
                if (TextUtils.equals(OPT_DOWNLOAD, autoOption)) {
                    responseDownloadAction(bundle);
                } else if (TextUtils.equals(OPT_RESERVE, autoOption)) {
                    GameManager.getInstance().startReserve(mGameZoneViewModel.getGameId(),bundle,null);
                } else if (TextUtils.equals(OPT_PRELOAD, autoOption)) {
                    responseDownloadAction(bundle);
                } else if (TextUtils.equals(OPT_SANDBOX_DOWNLOAD, autoOption)) {
                    responseSandboxDownloadAction(bundle);
                }
            }, 0);
            // Feedback shows only for a game that has really been opened in the sandbox, is
            // installed in the sandbox and is not installed in the system.
            GameDTO game = data.game;
            if (game != null && SandboxStorageManager.INSTANCE.isRealOpenGame(String.valueOf(game.gameId))
                    && !SandboxFacade.isInstalledInSystem(getContext(), data.game.getPackageName())
                    && SandboxFacade.isInstalledInSandBox(data.game.getPackageName())) {
                mTvFeedBack.setVisibility(View.VISIBLE);
                statFeedBackExpose();
            } else {
                mTvFeedBack.setVisibility(View.GONE);
            }
        }
        // Runs even when the button list is null; it returns at once unless small-button data
        // exists.
        updateDownloadButtonUI();

    }

    /**
     * Tags a copy rather than the original, so button statistics carry card_name "dbgn" while
     * data.statBundle is left as it was.
     */
    private Bundle getStatBundle(Bundle bundle) {
        Bundle copy = new Bundle(bundle);
        copy.putString("card_name", "dbgn");
        return copy;
    }

    /// <--- 下载按钮的响应事件  ---///

    public void destroy() {
        // Only notifications are released; no view state is reset.
        unregister();
    }

    @Override
    public void onClick() {

    }

    /**
     * Called by the main button after it handles a click with the state it was in.
     */
    @Override
    public void onButtonClick(DownloadBtnConstant buttonState) {
        // A click before binding, or on data without a game, is ignored.
        if (getData() == null || getData().game == null) {
            return;
        }
        hideActivityTips();
        // Ordinal equality is the same as identity for enum constants. A download or reserved
        // state runs the tab switch or recommendation jump.
        if (buttonState.ordinal() == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD.ordinal() ||
                buttonState.ordinal() == DownloadBtnConstant.RESERVE_BTN_RESERVED.ordinal()) {
            handleReserveSuccessJump();
        }
        // The red packet request goes out only when the cached game id differs from this game and
        // the model says a red packet should show.
        if (buttonState.ordinal() == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD.ordinal() &&
                GameDetailRedPacketModel.getCachedGameId() != getData().game.gameId && GameDetailRedPacketModel.shouldShowRedPacket()) {
            //点击下载后通知显示红包弹窗
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("notification_show_red_packet_dlg", new BundleBuilder2()
                    .putInt("gameId", getData().game.gameId)
                    .create()));
        }
        // The install help tips are tried only for a non-sandbox download whose button style is
        // not 4.
        DownLoadItemDataWrapper wrapper = mBtnDownload.getDownLoadItemDataWrapper();
        if (!wrapper.isSandbox() && buttonState.ordinal() == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD.ordinal() && wrapper.getBtnStyle() != 4) {
            tryShowDownloadInstallTips();
        }
    }

    @Override
    public void onAddResult(boolean success) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onShow() {

    }

    public void onBackground() {

    }

    public void setOutsidePullUp(boolean outside) {

    }

    @Override
    public void onDownloadInfoChange(int btnStyle, CharSequence btnText) {

    }

    @Override
    public void onClick(View v) {

        GameZoneGameDTO gameDTO = getData().game;
        int gameId = getData().game.gameId;
        // Share builds a game detail link with from=im for the game id in the stat bundle, while
        // the dialog and its logs use the bound game's id.
        if (v == mTvShare) {
            Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            Bundle statBundle = getData().statBundle;
            String shareUrl = PageRouterMapping.GAME_DETAIL.toUri(new BundleBuilder2().putInt("gameId", BundleUtils2.getGameId(statBundle, "gameId")).putString("from", "im").create()).toString();
            Dialog shareDialog = ShareUIFacade.createGameShareDialog(currentActivity, gameDTO.gameId, shareUrl, new ShareCallback() {

                @Override
                public void shareClick(String channelType, String targetId) {
                    ShareUIFacade.logShareClick(gameDTO.gameId + "", "", "", targetId);
                }

                @Override
                public void shareShow() {
                    ShareUIFacade.logShareExposure(gameDTO.gameId + "", "", "");
                }

                @Override
                public void shareSuccess(String channelType, Boolean isSuccess) {
                    ShareUIFacade.logShareResult(gameDTO.gameId + "", "", "", channelType, isSuccess);
                }
            });
            // A missing dialog, or a missing or finishing activity, shows a short toast instead of
            // the dialog.
            if (shareDialog == null || currentActivity == null || currentActivity.isFinishing()) {
                ToastUtils.showAppShortMessage("分享开小差了噢");
            } else {
                shareDialog.show();
            }
        } else if (R.id.tv_feedback == v.getId()) {
            statFeedBackClick();
            SandboxFeedbackDialog feedbackDialog = new SandboxFeedbackDialog(getContext());
            feedbackDialog.setGame(gameDTO);
            feedbackDialog.show();
        }
    }

    @Override
    public void onNotify(Notification2 notification2) {
        // A reserve success that lists this game marks it followed and runs the same jump as a
        // successful download.
        if ("notify_base_biz_game_reserve_success".equals(notification2.messageName)) {
            ArrayList<Integer> gameId = notification2.bundleData.getIntegerArrayList("game_id_list");
            if (gameId != null && gameId.contains(getData().game.gameId)) {
                getData().game.setFollowed(true);
                handleReserveSuccessJump();
            }
        } else if ("subscribe_game".equals(notification2.messageName) || "unsubscribe_game".equals(notification2.messageName)) {
            // Subscribe and unsubscribe only set the followed flag; they do not recompute the
            // button layout.
            int gid = notification2.bundleData.getInt("gameId");
            if (gid == getData().game.gameId) {
                boolean isSubscribed = "subscribe_game".equals(notification2.messageName);
                getData().game.setFollowed(isSubscribed);
            }
        } else if ("base_biz_download_event_prepare".equals(notification2.messageName)
                || "base_biz_download_event_pause".equals(notification2.messageName)
                || "base_biz_download_event_resume".equals(notification2.messageName)
                || "base_biz_download_event_complete".equals(notification2.messageName)
                || "base_biz_download_event_error".equals(notification2.messageName)
                || "base_biz_download_event_progress_update".equals(notification2.messageName)
                || "base_biz_download_event_pending".equals(notification2.messageName)
                || "base_biz_delete_download_record_complete".equals(notification2.messageName)
                || "base_biz_download_event_queue".equals(notification2.messageName)
                || "base_biz_download_event_stop".equals(notification2.messageName)
                || "notification_download_check_begin".equals(notification2.messageName)
                || "notification_download_check_end".equals(notification2.messageName)
                || "notification_install_check_begin".equals(notification2.messageName)
                || "notification_install_check_end".equals(notification2.messageName)
                || "base_biz_package_installed".equals(notification2.messageName)
                || "base_biz_package_uninstalled".equals(notification2.messageName)
                || "sandbox_game_install_start".equals(notification2.messageName)
                || "sandbox_game_install_failed".equals(notification2.messageName)
                || "sandbox_game_open_game_start".equals(notification2.messageName)
                || "sandbox_game_open_game_end".equals(notification2.messageName)
        ) {
            // Any download, install or sandbox state change recomputes the mode; the buttons are
            // rearranged only if it changed.
            updateDownloadButtonUI();
        } else if ("sandbox_game_real_start_game".equals(notification2.messageName)) {
            // Shows feedback when this game starts in the sandbox, covering games first opened
            // after the bind.
            if (notification2.bundleData.getInt("gameId") == getData().game.gameId) {
                mTvFeedBack.setVisibility(View.VISIBLE);
                statFeedBackExpose();
            }
        }
    }

    private void responseSandboxDownloadAction(Bundle arg) {
        // Uses whichever button carries the SANDBOX_DOWNLOAD stat type; if neither does, nothing
        // happens.
        GameDownloadBtn gameDownloadBtn = getDownloadBtnByType("SANDBOX_DOWNLOAD");
        if (gameDownloadBtn == null) {
            return;
        }
        DownLoadItemDataWrapper wrapper = gameDownloadBtn.getDownLoadItemDataWrapper();
        if (wrapper == null) {
            return;
        }
        String type = wrapper.getDownloadBtnActionType();
        // Only download and pre-download actions go on, so a reserve-type button with this stat
        // type is skipped.
        if (!DownloadInfo.DownloadActionType.DOWNLOAD.name().equals(type) && !DownloadInfo.DownloadActionType.PRE_DOWNLOAD.name().equals(type)) {
            return;
        }
        DownloadBtnConstant btnText = wrapper.downloadState;
        // The download statistic is logged only in the download, upgrade and retry states; the
        // start message below is sent in every state.
        if (btnText == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD
                || btnText == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE
                || btnText == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY) {
            gameDownloadBtn.statDownloadEvent();
        }

        // The result bundle says whether the task check succeeded, and only success runs the jump;
        // a null bundle is ignored.
        DownloadInnerUtil.sendStartDownloadMessage(wrapper, arg, new IResultListener() {

            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    boolean checkSuc = BundleUtils2.getBoolean(bundle, "bundle_download_task_check_success");
                    if (checkSuc) {
                        handleReserveSuccessJump();
                    }
                }
            }
        });
    }

    private void responseDownloadAction(Bundle arg) {
        // Same steps as responseSandboxDownloadAction, but for the button whose stat type is
        // DOWNLOAD.
        GameDownloadBtn gameDownloadBtn = getDownloadBtnByType("DOWNLOAD");
        if (gameDownloadBtn == null) {
            return;
        }
        DownLoadItemDataWrapper wrapper = gameDownloadBtn.getDownLoadItemDataWrapper();
        if (wrapper == null) {
            return;
        }
        String type = wrapper.getDownloadBtnActionType();
        if (!DownloadInfo.DownloadActionType.DOWNLOAD.name().equals(type) && !DownloadInfo.DownloadActionType.PRE_DOWNLOAD.name().equals(type)) {
            return;
        }
        DownloadBtnConstant btnText = wrapper.downloadState;
        if (btnText == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD
                || btnText == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE
                || btnText == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY) {
            gameDownloadBtn.statDownloadEvent();
        }

        DownloadInnerUtil.sendStartDownloadMessage(wrapper, arg, new IResultListener() {

            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    boolean checkSuc = BundleUtils2.getBoolean(bundle, "bundle_download_task_check_success");
                    if (checkSuc) {
                        handleReserveSuccessJump();
                    }
                }
            }
        });
    }

    private GameDownloadBigBtn getDownloadBtnByType(String type) {
        // The main button is checked first, so when both carry the type the main one is used.
        if (checkDownloadBtnType(mBtnDownload, type)) return mBtnDownload;
        if (checkDownloadBtnType(mBtnSmallDownload, type)) return mBtnSmallDownload;
        return null;
    }

    private boolean checkDownloadBtnType(GameDownloadBigBtn btn, String type) {
        // Matches the wrapper's downloadInfo.btnStatType exactly; a missing button or wrapper
        // never matches.
        return btn != null && btn.getDownLoadItemDataWrapper() != null
                && TextUtils.equals(type, btn.getDownLoadItemDataWrapper().downloadBtnData.downloadInfo.btnStatType);
    }

    /**
     * 下载按钮,预约按钮的相应事件
     */
    private void handleReserveSuccessJump() {

        // A tab whose stat is gl_hj takes priority. Without it, commercial games stay where they
        // are and the others jump to the download recommendation block.
        GameZoneTabDTO tabInfo = findTabInfoForStat("gl_hj");
        if (tabInfo != null) {
            switchTab(tabInfo);
        } else {
            if (!getData().game.isCommercial()) {
                gotoDownloadRecBlock();
            }
        }
    }

    /**
     * 下载成功定位下载推荐区域
     */
    private void gotoDownloadRecBlock() {
        // The broadcast carries only this game's id.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("notification_goto_download_rec_block", new BundleBuilder2()
                .putInt("gameId", getData().game.gameId)
                .create()));
    }

    /**
     * 根据按钮状态切换下载按钮与小下载按钮的显示
     */
    private void updateDownloadButtonUI() {
        // Without small-button data nothing is arranged, and the main button keeps the visibility
        // binding gave it.
        if (mBtnSmallDownloadData == null) {
            return;
        }
        int buttonUiType = getButtonUiType();
        // A notification that leaves the mode unchanged costs no layout work.
        if (buttonUiType == mLastButtonUIType) {
            return;
        }

        mLastButtonUIType = buttonUiType;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtnSmallDownload.getLayoutParams();

        switch (mLastButtonUIType) {
            // Only the small button remains, widened by weight 1 to fill the row and switched to
            // style 0.
            case BUTTON_UI_TYPE_SHOW_SMALL_DOWNLOAD:
                mBtnDownload.setVisibility(View.GONE);
                mBtnSmallDownload.setVisibility(View.VISIBLE);
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.weight = 1;
                mBtnSmallDownload.setLayoutParams(lp);
                mBtnSmallDownload.updateStyle(0);
                break;
            // Only the main button remains; the small button's layout params are left untouched.
            case BUTTON_UI_TYPE_SHOW_DOWNLOAD:
                mBtnSmallDownload.setVisibility(View.GONE);
                mBtnDownload.setVisibility(View.VISIBLE);
                break;
            // SHOW_ALL lands here. Both buttons show, and the small one gets a fixed width of 110
            // dip when its action is DOWNLOAD and 88 dip otherwise, with weight 0, and style 3.
            case BUTTON_UI_TYPE_NONE:
            default:
                mBtnDownload.setVisibility(View.VISIBLE);
                boolean isDownload = DownloadInfo.DownloadActionType.DOWNLOAD.name().equals(mBtnSmallDownload.getDownLoadItemDataWrapper().getDownloadBtnActionType());
                lp.width = DensityUtil.dip2px(getContext(), isDownload ? 110 : 88);
                lp.weight = 0;
                mBtnSmallDownload.setLayoutParams(lp);
                mBtnSmallDownload.setVisibility(View.VISIBLE);
                mBtnSmallDownload.updateStyle(3);
                break;
        }
    }

    private int getButtonUiType() {
        // A small button without a wrapper means both buttons show.
        if (mBtnSmallDownload.getDownLoadItemDataWrapper() == null) {
            return BUTTON_UI_TYPE_SHOW_ALL;

        }
        // If the main button's package is installed in the system, only the small button remains.
        String pkgName = mBtnDownload.getDownLoadItemDataWrapper().getPkgName();
        if (SandboxFacade.isInstalledInSystem(getContext(), pkgName)) {
            return BUTTON_UI_TYPE_SHOW_SMALL_DOWNLOAD;
        }
        // The record's state decides the rest: states 1 and 0 qualify, and 3 qualifies only while
        // the main button is loading.
        DownloadRecord downloadRecord = mBtnDownload.getDownLoadItemDataWrapper().getDownloadRecord();
        if (downloadRecord != null) {
            int downloadState = downloadRecord.downloadState;
            if (downloadState == 1 || downloadState == 0 || (downloadState == 3 && mBtnDownload.getDownLoadItemDataWrapper().isBtnLoading)) {
                // Applies only when both buttons are plain downloads; any other action type falls
                // through to SHOW_ALL.
                if (DownloadInfo.DownloadActionType.DOWNLOAD.name().equals(mBtnSmallDownload.getDownLoadItemDataWrapper().getDownloadBtnActionType())
                        && DownloadInfo.DownloadActionType.DOWNLOAD.name().equals(mBtnDownload.getDownLoadItemDataWrapper().getDownloadBtnActionType())) {
                    // 按下载记录是否沙盒决定只保留哪个按钮
                    if (mBtnDownload.isSandbox() && SandboxFacade.isSandbox(downloadRecord)) {
                        return BUTTON_UI_TYPE_SHOW_DOWNLOAD;
                    }
                    // A sandbox record with a non-sandbox main button matches neither case and
                    // ends in SHOW_ALL.
                    if (!mBtnSmallDownload.isSandbox() && !SandboxFacade.isSandbox(downloadRecord)) {
                        return BUTTON_UI_TYPE_SHOW_SMALL_DOWNLOAD;
                    }
                }
            }
        }
        return BUTTON_UI_TYPE_SHOW_ALL;
    }

    /// ---> 下载按钮的响应事件  <---///



    public void setGameZoneViewModel(GameZoneViewModel GameZoneViewModel) {
        // The cached activity is read once here, so a later change in the view model's activity is
        // not seen until this is called again.
        mGameZoneViewModel = GameZoneViewModel;
        mGameActivity = mGameZoneViewModel.getGameZoneActivityDTO();
    }

    /**
     * False by default and true once hideActivityTips has stored the key for this game and
     * activity.
     */
    public static boolean hasShownActivityTips(int gameId, GameZoneActivityDTO dto) {
        String key = getActivityTips(gameId, dto);
        return SdkEnvironment.getInstance().getKeyValueStorage().get(key, false);
    }



    public void setCurrentPageStat(String stat) {
        this.mCurrentPageStat = stat;

    }

    public void showActivity(final GameZoneActivityDTO dto) {
        // A null activity shows nothing.
        if (dto == null) {
            return;
        }
        // The stub is inflated only once; if it is not found, activityLayout stays null and no
        // task is posted.
        inflateActivityViewStub();
        if (activityLayout != null) {
            // Measures the layout at its natural size, UNSPECIFIED in both axes, before the posted
            // task fills it.
            activityLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            activityLayout.post(new ActivityEntranceTask(this, dto));
        }
    }

    /**
     * 在下载按钮旁展示活动弹窗
     */
    public void showActivityDlg(GameZoneActivityDTO dto) {

        // Posting to the button delays the popup until the work queued ahead of it has run, so the
        // position and size it reads from the button reflect any pending layout.
        mBtnDownload.post(new ActivityDialogTask(this, dto));
    }

    private static String getActivityTips(int gameId, GameZoneActivityDTO dto) {
        // Joins the prefix, the game id and the stat flag with no separator, so game 12 with flag
        // abc gives g_act_tip12abc.
        return "g_act_tip" + gameId + dto.getStatFlag();
    }

    private String getStatActivity(String name) {
        if ("预约福利".equals(name)) {
            return "yyfl";
        }
        return "预约抽奖".equals(name) ? "yycj" : name;
    }

    public void showActivityTips(GameZoneActivityDTO dto) {
        // If the stub is not found, no tips are shown.
        ViewStub activityTipsStub = (ViewStub) $(R.id.stub_activity_tips);
        if (activityTipsStub != null) {
            View view = activityTipsStub.inflate();
            TextView tvTips = view.findViewById(R.id.tips_activity_entrance);
            tvTips.setText(dto.getActivityTips());
            view.findViewById(R.id.tips_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing goes through hideActivityTips, which stores the shown flag, then
                    // logs the close with the activity's flag.
                    if (mGameActivity != null) {
                        hideActivityTips();
                        statActivityClick("click", "fltoast", mGameActivity.getStatFlag());
                    }
                }
            });
        }
    }

    /**
     * Item-click log under column dbgn, with name as column_element_name and flag as k1.
     */
    public void statActivityClick(String action, String name, String flag) {
        BizLogBuilder.make(action)
                .eventOfItemClick()
                .setArgs("column_name", "dbgn")
                .setArgs("column_element_name", name)
                .setArgs("game_id", getData().game.gameId)
                .setArgs("k1", flag)
                .commit();
    }

    /**
     * Same fields as statActivityClick, but sent as an exposure event.
     */
    public void statActivityExpro(String action, String name, String flag) {
        BizLogBuilder.make(action)
                .eventOfItemExpro()
                .setArgs("column_name", "dbgn")
                .setArgs("column_element_name", name)
                .setArgs("game_id", getData().game.gameId)
                .setArgs("k1", flag)
                .commit();
    }

    /**
     * Same SPM fields as statFeedBackExpose, sent as a widget click.
     */
    public void statFeedBackClick() {
        new SpmEventBuilder().addSpmB("yxzq").addSpmC("feedback")
                .add("game_id", getData().game.gameId)
                .add("game_name", getData().game.gameName)
                .commitToWidgetClick();
    }

    /**
     * Called both when binding shows feedback and when a sandbox start notification shows it.
     */
    public void statFeedBackExpose() {
        new SpmEventBuilder().addSpmB("yxzq").addSpmC("feedback")
                .add("game_id", getData().game.gameId)
                .add("game_name", getData().game.gameName)
                .commitToWidgetExpose();
    }

    final void hideActivityTips() {
        View activityTipsStub = $(R.id.ly_tips_activity_entrance);
        // Acts only when the tips layout is visible and an activity exists, so calls while hidden
        // store nothing.
        if (activityTipsStub != null && activityTipsStub.getVisibility() == View.VISIBLE && mGameActivity != null) {
            activityTipsStub.setVisibility(View.GONE);
            GameDTO game = getData().game;
            // Without a game the tips are hidden but the shown flag is not stored.
            if (game == null) return;
            String key = getActivityTips(game.gameId, mGameActivity);
            SdkEnvironment.getInstance().getKeyValueStorage().put(key, true);
        }
    }

    public void tryShowDownloadInstallTips() {
        // Number of earlier showings, 0 if never stored.
        int installTipCount = SdkEnvironment.getInstance().getKeyValueStorage().get("detail_install_tips", 0);
        String downloadInstallTips = getDownloadInstallTips();
        final String tid = getDownloadInstallTid();
        // Needs a count below LIMIT_INSTALL_TIPS, a recognised device brand and a non-empty post
        // id; with the limit 3, counts 0, 1 and 2 allow a showing and 3 stops it.
        if (installTipCount < LIMIT_INSTALL_TIPS && !TextUtils.isEmpty(downloadInstallTips) && !TextUtils.isEmpty(tid)) {
            ViewStub stub = (ViewStub) $(R.id.stub_download_install_tips);
            if (stub != null) {
                View view = stub.inflate();
                TextView tvTips = view.findViewById(R.id.tips_install_entrance);
                // The text is the brand label followed by a remotely configured suffix, with a
                // built-in default.
                tvTips.setText(downloadInstallTips + RemoteConfig.getInstance().getValueOrDefault("sydabex_install_tip", "手机安装游戏常见问题"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDownloadInstallTips();
                        PageRouterMapping.POST_DETAIL.jumpTo(new BundleBuilder2().putString("tid", tid).create());
                        // Storing the limit after a click stops every later showing, whatever the
                        // count was.
                        SdkEnvironment.getInstance().getKeyValueStorage().put("detail_install_tips", LIMIT_INSTALL_TIPS);
                    }
                });
                View closeView = view.findViewById(R.id.tips_install_close);
                closeView.findViewById(R.id.tips_install_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDownloadInstallTips();
                    }
                });
                // Each showing adds one, so a device sees the tips at most three times, fewer if a
                // click ends it sooner.
                SdkEnvironment.getInstance().getKeyValueStorage().put("detail_install_tips", installTipCount + 1);
            }
        }
    }

    private void hideDownloadInstallTips() {
        View activityTipsStub = $(R.id.ly_tips_install_entrance);
        if (activityTipsStub != null && activityTipsStub.getVisibility() == View.VISIBLE) {
            activityTipsStub.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a label for four recognised device brands, checked in a fixed order, and null for
     * any other brand, which blocks the install tips.
     */
    private String getDownloadInstallTips() {
        if (BrandUtil.isHuaweiDevice()) {//华为
            return "华为";
        } else if (BrandUtil.isOppoDevice()) {//OPPO
            return "oppo";
        } else if (BrandUtil.isVivoDevice()) {//VIVO
            return "vivo";
        } else if (BrandUtil.isXiaomiDevice()) {//小米
            return "小米";
        }
        return null;
    }

    private String getDownloadInstallTid() {
        // The remote config maps brand keys to post ids, with a built-in JSON default.
        String json = RemoteConfig.getInstance().getValueOrDefault("detail_install_tips", "{\"huawei\":\"41210004\",\"xiaomi\":\"41209923\",\"oppo\":\"41210185\",\"vivo\":\"41210253\"}");
        // A null config means there is no post id.
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            String tid = null;
            // Same brand order as getDownloadInstallTips; a missing key gives no usable id, and
            // the caller's isEmpty check then skips the tips.
            if (BrandUtil.isHuaweiDevice()) {//华为
                tid = object.optString("huawei");
            } else if (BrandUtil.isOppoDevice()) {//OPPO
                tid = object.optString("oppo");
            } else if (BrandUtil.isVivoDevice()) {//VIVO
                tid = object.optString("vivo");
            } else if (BrandUtil.isXiaomiDevice()) {//小米
                tid = object.optString("xiaomi");
            }
            return tid;
        } catch (Exception ex) {
            return null;
        }
    }

    private void inflateActivityViewStub() {
        // The exposure is logged only on the first inflate, so later showActivity calls reuse the
        // layout without logging again.
        if (activityLayout == null) {
            ViewStub stubActivity = (ViewStub) $(R.id.stub_activity);
            if (stubActivity != null) {
                activityLayout = stubActivity.inflate();
                GameStats.showEasterEggExposure(getData().game.gameId, "game_btn", mGameZoneViewModel.getAbTestInfo());
            }
        }
    }

    /**
     * Returns an uncommitted builder; the entrance task commits it as an exposure and its click
     * handler as a click.
     */
    final SpmEventBuilder getStatBuilder(GameZoneActivityDTO dto) {
        return new SpmEventBuilder()
                .addSpmC("details")
                .addSpmD("xcd")
                .add("game_id", getData().game.gameId)
                .add("game_name", getData().game.gameName)
                .add("item_name", dto.getActivityName());
    }

    private GameZoneTabDTO findTabInfoForStat(String stat) {
        GameZoneTabInfoDTO tabInfo = getData().viewModel.getGameZoneTabInfoDTO();
        if (tabInfo == null) {
            return null;
        }
        List<GameZoneTabDTO> tabList = tabInfo.getGameTabs();
        if (tabList == null || tabList.isEmpty()) {
            return null;
        }
        // Scans from the last tab backward, so when several tabs share the stat the last one is
        // returned.
        for (int i = tabList.size() - 1; i >= 0; --i) {
            GameZoneTabDTO dto = tabList.get(i);
            if (TextUtils.equals(stat, dto.getStat())) {
                return dto;
            }
        }
        return null;
    }

    /**
     * A null tab sends nothing; otherwise the tab's stat goes out as tab_id together with its
     * name.
     */
    private void switchTab(GameZoneTabDTO dto) {
        if (dto != null) {
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("notification_switch_tab", new BundleBuilder2()
                    .putString("tab_id", dto.getStat())
                    .putString("tab_name", dto.getName())
                    .create()));
        }
    }
}
