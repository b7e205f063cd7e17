/*
 * Shows the app's upgrade page: the installed version name, then either a newer build with a
 * download or install button, or the notes for the current version. onInitView starts two
 * independent requests, one for upgrade info and one for current-version info, and the
 * mNeedShowCurrentDesc flag lets either answer arrive first. Download notifications are registered
 * in onViewCreated and unregistered in onDestroyView, so they only reach this page while its views
 * exist. Each notification is matched against the loaded UpgradeInfo's build id and then moves the
 * button through the starting, progress and install states.
 */
package cn.brivovia.gamemanager.business.common.upgrade.view;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.upgrade.UpgradeIpc;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeInfo;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeModel;
import cn.brivovia.gamemanager.business.common.upgrade.model.VersionInfo;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.TimeUtils2;

import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.Date;

import app.keys2.BundleUtils2;
import log.Logger2;

public class UpgradeInfoFragment extends BaseBizRootViewFragment {

    // 用户点击了下载
    private boolean mUserStart;

    /**
     * Null until an upgrade check returns non-null; every notification branch returns early while
     * it is null.
     */
    private UpgradeInfo mUpgradeInfo;

    private ToolBar mToolBar;
    private TextView mTvVersionName;
    private TextView mTvPublishTime;
    private TextView mTvUpgradeStatus;
    private TextView mTvUpgradeDesc;
    private TextView mTvUpgradeStart;
    private TextView mTvUpgradeTip;
    /**
     * Filled by getCurrentVersionInfo even if the page is no longer added, so a later
     * showAlreadyNewest can use it directly.
     */
    private VersionInfo mVersionInfo;

    /**
     * Set when the page has decided it is already newest but the version info has not arrived yet;
     * the version-info callback then renders it.
     */
    private boolean mNeedShowCurrentDesc;

    @Override
    public String getPageName() {
        return "jcgx";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FrameworkManager.getInstance().getEnvironment()
                .unregisterNotification("upgrade_download_prepare", this);
        FrameworkManager.getInstance().getEnvironment()
                .unregisterNotification("upgrade_download_progress_changed", this);
        FrameworkManager.getInstance().getEnvironment()
                .unregisterNotification("upgrade_download_complete", this);

    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upgrade_info, container, false);
    }

    private void checkUpgradeInfo() {
        UpgradeIpc.checkAppUpgrade(new DataCallback<UpgradeInfo>() {
            @Override
            public void onSuccess(UpgradeInfo upgradeInfo) {
                // The result comes back asynchronously and may arrive after the fragment is
                // detached, so views are only touched while it is still added.
                if (isAdded()) {
                    showUpgradeInfo(upgradeInfo);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public void onInitView() {
        mToolBar = (ToolBar) findViewById(R.id.tool_bar);
        mTvVersionName = (TextView) findViewById(R.id.tv_upgrade_version);
        mTvPublishTime = (TextView) findViewById(R.id.tv_publish_date);
        mTvUpgradeStatus = (TextView) findViewById(R.id.tv_upgrade_status);
        mTvUpgradeDesc = (TextView) findViewById(R.id.tv_upgrade_desc);
        mTvUpgradeStart = (TextView) findViewById(R.id.tv_upgrade_start);
        mTvUpgradeTip = (TextView) findViewById(R.id.tv_upgrade_tip);
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.check_upgrade);
            mToolBar.setListener(new ToolBar.ToolBarListenerAdapter() {
                @Override
                public void onBackClick() {
                    NGNavigation.goBack();
                }

            });
        }
        // If the package lookup throws, the exception is only logged and the version label keeps
        // its layout text; the upgrade checks below still run.
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            mTvVersionName.setText(getContext().getString(R.string.current_version_name, packageInfo.versionName));
        } catch (Exception e) {
            Logger2.logError(e);
        }
        checkUpgradeInfo();
        getCurrentVersionInfo();
    }

    private void getCurrentVersionInfo() {
        new UpgradeModel().requestVersionInfo(new DataCallback<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo versionInfo) {
                mVersionInfo = versionInfo;
                // Renders only if showAlreadyNewest already ran and deferred; otherwise the stored
                // info waits to be used.
                if (mNeedShowCurrentDesc && isAdded()) {
                    showVersionInfo();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    private void showAlreadyNewest() {
        // The button is disabled as well as hidden, so nothing can start a download from this
        // state.
        mTvUpgradeStart.setEnabled(false);
        mTvUpgradeStart.setText(R.string.already_newest_version);
        mTvUpgradeTip.setVisibility(View.GONE);
        // Whichever request finishes second does the rendering: here if version info is already
        // present, otherwise the version-info callback.
        if (mVersionInfo != null) {
            showVersionInfo();
        } else {
            mNeedShowCurrentDesc = true;
        }
        mTvUpgradeStart.setVisibility(View.GONE);
    }

    private void showHasNewVersion(final UpgradeInfo upgradeInfo) {
        mTvUpgradeStatus.setText(R.string.upgrade_has_new_version);
        mTvUpgradeStart.setEnabled(true);
        mTvUpgradeDesc.setText(upgradeInfo.getPopDesc());
        // A publish time of 0 leaves the date label unchanged rather than showing the epoch date.
        if (upgradeInfo.getPublishTime() != 0) {
            mTvPublishTime.setText(getString(R.string.current_version_date,
                    TimeUtils2.getDateFormat().format(new Date(upgradeInfo.getPublishTime()))));
        }
        mTvUpgradeStart.setVisibility(View.VISIBLE);
        // An already-downloaded package goes straight to install and shows the tip; otherwise the
        // button starts a download.
        if (upgradeInfo.isDownloaded()) {
            mTvUpgradeTip.setVisibility(View.VISIBLE);
            mTvUpgradeStart.setText(R.string.install_now);
            mTvUpgradeStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 同意更新
                    mUserStart = true;
                    UpgradeIpc.startInstallUpgrade(upgradeInfo, getPageName());
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("card_name", "install")
                            .setArgs("btn_name", "install")
                            .setArgs("k1", upgradeInfo.getType())
                            .setArgs("k4", "8.1.4.0")
                            .commit();
                }
            });
            // The exposure event is sent when the install button is shown, separately from the
            // click event.
            BizLogBuilder.make("show").eventOfItemExpro()
                    .setArgs("card_name", "install")
                    .setArgs("btn_name", "install")
                    .setArgs("k1", upgradeInfo.getType())
                    .setArgs("k4", "8.1.4.0")
                    .commit();
        } else {
            mTvUpgradeStart.setText(R.string.start_upgrade_now);
            mTvUpgradeTip.setVisibility(View.GONE);
            mTvUpgradeStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 同意更新
                    mUserStart = true;
                    UpgradeIpc.startDownloadUpgrade(upgradeInfo, getPageName());
                    // The button becomes unclickable immediately so a second tap cannot start
                    // another download; the complete notification makes it clickable again.
                    mTvUpgradeStart.setText(R.string.starting_download);
                    mTvUpgradeStart.setClickable(false);
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("card_name", "download")
                            .setArgs("btn_name", "download")
                            .setArgs("k1", upgradeInfo.getType())
                            .setArgs("k4", "8.1.4.0")
                            .commit();
                }
            });
            BizLogBuilder.make("show").eventOfItemExpro()
                    .setArgs("card_name", "download")
                    .setArgs("btn_name", "download")
                    .setArgs("k1", upgradeInfo.getType())
                    .setArgs("k4", "8.1.4.0")
                    .commit();
        }
    }

    private void showUpgradeInfo(UpgradeInfo upgradeInfo) {
        if (upgradeInfo != null) {
            mUpgradeInfo = upgradeInfo;
            // Both a null result and one where isValidPop is false lead to the already-newest
            // state.
            if (mUpgradeInfo.isValidPop()) {
                showHasNewVersion(mUpgradeInfo);
            } else {
                showAlreadyNewest();
            }
        } else {
            showAlreadyNewest();
        }
        // A page-view event is sent on every successful check, whatever state was shown.
        BizLogBuilder.make("page_view").eventOfPageView()
                .setPage(getPageName())
                .commit();
    }

    private void showVersionInfo() {
        if (mVersionInfo != null) {
            // An empty notice uses a different status string and clears any description set
            // earlier.
            if (!TextUtils.isEmpty(mVersionInfo.getNotice())) {
                mTvUpgradeStatus.setText(R.string.upgrade_already_newest);
                mTvUpgradeDesc.setText(mVersionInfo.getNotice());
            } else {
                mTvUpgradeStatus.setText(R.string.upgrade_already_newest_no_desc);
                mTvUpgradeDesc.setText("");
            }
            // A publish time of 0 or less falls back to a fixed build label instead of a formatted
            // date.
            if (mVersionInfo.getPublishTime() > 0) {
                mTvPublishTime.setText(
                        getString(R.string.current_version_date,
                                TimeUtils2.getDateFormat().format(new Date(mVersionInfo.getPublishTime())))
                );
            } else {
                mTvPublishTime.setText("Build 240510192850");
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if (TextUtils.equals("upgrade_download_progress_changed", notification.name)) {
            Bundle bundle = notification.data;
            // Progress is shown only for a download the user started on this page, and is skipped
            // when isValidAfu is true.
            if (!mUserStart || bundle == null || mUpgradeInfo == null || mUpgradeInfo.isValidAfu()) {
                return;
            }
            float progress = BundleUtils2.getFloat(bundle, "upgrade_download_progress");
            // The upgrade_id in the bundle must equal the loaded build id, so events for other
            // downloads do not change this button.
            if (TextUtils.equals(BundleUtils2.getString(bundle, "upgrade_id"), mUpgradeInfo.getBuildId())) {
                mTvUpgradeStart.setText(StorageFileUtil.formatProgress(progress));
            }
        } else if (TextUtils.equals("upgrade_download_complete", notification.name)) {
            Bundle bundle = notification.data;
            // Unlike progress and prepare, completion does not require mUserStart, so a matching
            // download finished elsewhere still turns the button into install.
            if (bundle == null || mUpgradeInfo == null || mUpgradeInfo.isValidAfu()) {
                return;
            }
            if (!TextUtils.equals(BundleUtils2.getString(bundle, "upgrade_id"), mUpgradeInfo.getBuildId())) {
                return;
            }
            mTvUpgradeStart.setText(R.string.install_now);
            mTvUpgradeStart.setClickable(true);
            // The listener uses the field rather than a captured parameter, so it installs
            // whatever mUpgradeInfo holds when it is clicked.
            mTvUpgradeStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 同意更新
                    mUserStart = true;
                    UpgradeIpc.startInstallUpgrade(mUpgradeInfo, getPageName());
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("card_name", "install")
                            .setArgs("btn_name", "install")
                            .setArgs("k1", mUpgradeInfo.getType())
                            .setArgs("k4", "8.1.4.0")
                            .commit();
                }
            });
            BizLogBuilder.make("show").eventOfItemExpro()
                    .setArgs("card_name", "install")
                    .setArgs("btn_name", "install")
                    .setArgs("k1", mUpgradeInfo.getType())
                    .setArgs("k4", "8.1.4.0")
                    .commit();
            // The tip appears only when the download was not started from this page's button.
            if (!mUserStart) {
                mTvUpgradeTip.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("upgrade_download_prepare", notification.name)) {
            Bundle bundle = notification.data;
            if (!mUserStart || bundle == null || mUpgradeInfo == null || mUpgradeInfo.isValidAfu()) {
                return;
            }
            // The same text and clickability are set here as by the download click, so the two
            // paths leave the button in the same state.
            if (TextUtils.equals(BundleUtils2.getString(bundle, "upgrade_id"), mUpgradeInfo.getBuildId())) {
                mTvUpgradeStart.setText(R.string.starting_download);
                mTvUpgradeStart.setClickable(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These three registrations must match the unregistrations in onDestroyView so no callback
        // reaches views after they are destroyed.
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("upgrade_download_prepare", this);
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("upgrade_download_progress_changed", this);
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("upgrade_download_complete", this);

    }
}
