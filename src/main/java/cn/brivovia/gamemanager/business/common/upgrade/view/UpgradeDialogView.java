/*
 * Builds the body of an upgrade dialog and keeps its action button in step with the download
 * state. setUpgradeInfo shows the version, the description and a header image, then sets the
 * button either to start a download or to install a package that is already downloaded. While the
 * view is attached, it reacts to three download notifications, but only to those whose upgrade_id
 * matches the current build id: first a "starting download" label, then progress text, then an
 * install action. mUserStart is set by any button click and gates the prepare and progress
 * updates. Clicks and first display are logged through BizLogBuilder. The host receives action
 * code 0 for download or 1 for install, plus close(), through UpgradeActionListener.
 */
package cn.brivovia.gamemanager.business.common.upgrade.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.upgrade.UpgradeIpc;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeInfo;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.util.StorageFileUtil;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;

public class UpgradeDialogView extends FrameLayout implements INotify {

    /**
     * Stays null until setUpgradeInfo runs. Each notification branch checks it and skips while it
     * is null.
     */
    private UpgradeInfo mUpgradeInfo;
    /**
     * Starts false and becomes true on the first download or install click. After that, prepare
     * and progress notifications update the button, and completion no longer shows the tip.
     */
    private boolean mUserStart;

    private TextView mTvUpgradeTitle;
    private TextView mTvUpgradeVersion;
    private TextView mTvUpgradeDesc;
    private TextView mTvUpgradeStart;
    private TextView mTvUpgradeTip;
    private View mIvClose;
    private ImageView mIvHeader;

    private UpgradeActionListener mUpgradeActionListener;

    /**
     * Inflation happens in the constructor, so every view field is set before a caller can reach
     * setUpgradeInfo or hideClose.
     */
    public UpgradeDialogView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The scene depends on whether the close button is showing: "tc" while it is visible, "qztc"
     * after hideClose(). The value is passed to both UpgradeIpc calls.
     */
    private String getScene() {
        return mIvClose.getVisibility() == VISIBLE ? "tc" : "qztc";
    }

    private void init(Context context) {
        // Inflates the layout with this view as the attached root, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(context).inflate(cn.brivovia.gamemanager.business.common.R.layout.layout_upgrade_dialog_content, this);
        mTvUpgradeTitle = findViewById(cn.brivovia.gamemanager.business.common.R.id.tv_upgrade_title);
        mTvUpgradeVersion = findViewById(cn.brivovia.gamemanager.business.common.R.id.tv_upgrade_version);
        mTvUpgradeDesc = findViewById(cn.brivovia.gamemanager.business.common.R.id.tv_upgrade_desc);
        mTvUpgradeStart = findViewById(cn.brivovia.gamemanager.business.common.R.id.tv_upgrade_start);
        mTvUpgradeTip = findViewById(cn.brivovia.gamemanager.business.common.R.id.tv_upgrade_tip);
        mIvClose = findViewById(cn.brivovia.gamemanager.business.common.R.id.iv_upgrade_close);
        mIvHeader = findViewById(cn.brivovia.gamemanager.business.common.R.id.iv_upgrade_header);
        // The close button does not dismiss anything itself; it only forwards to the listener, and
        // does nothing if no listener is set.
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (mUpgradeActionListener != null) {
                    mUpgradeActionListener.close();
                }
            }
        });
    }

    /**
     * A null or empty header URL shows the bundled default image. Otherwise the image loads
     * asynchronously, and a load error falls back to the same default.
     */
    private void updateHeader(UpgradeInfo upgradeInfo) {
        if (TextUtils.isEmpty(upgradeInfo.getPopHeaderImage())) {
            mIvHeader.setImageResource(cn.brivovia.gamemanager.business.common.R.drawable.ng_default_upgrade_header);
        } else {
            ImageUtils.loadImageWithListener(upgradeInfo.getPopHeaderImage(), new ImageLoader.ImageLoadListener() {
                @Override public void onImageLoadError(String url, Exception e) {
                    mIvHeader.setImageResource(cn.brivovia.gamemanager.business.common.R.drawable.ng_default_upgrade_header);
                }

                @Override public void onImageLoadFinish(String url, Drawable drawable) {
                    // A successful callback that delivers a null drawable leaves the current image
                    // unchanged.
                    if (mIvHeader != null && drawable != null) {
                        mIvHeader.setImageDrawable(drawable);
                    }
                }
            });
        }
    }

    /**
     * Besides hiding the button, this switches getScene() to "qztc" for every later install or
     * download call.
     */
    public void hideClose() {
        if (mIvClose != null) {
            mIvClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, and onDetachedFromWindow unregisters the same three
        // names, so a detached view stops receiving updates.
        FrameworkManager.getInstance().getEnvironment().registerNotification("upgrade_download_prepare", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("upgrade_download_progress_changed", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("upgrade_download_complete", this);
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("upgrade_download_prepare", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("upgrade_download_progress_changed", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("upgrade_download_complete", this);
    }

    /**
     * Each branch needs a non-null bundle, a set mUpgradeInfo that is not a valid AFU, and an
     * upgrade_id equal to getBuildId(). Notifications about other downloads are therefore ignored.
     */
    @Override public void onNotify(Notification2 notification) {
        if (TextUtils.equals("upgrade_download_progress_changed", notification.name)) {
            Bundle bundle = notification.bundle;
            if (mUserStart && bundle != null && mUpgradeInfo != null && !mUpgradeInfo.isValidAfu()) {
                // StorageFileUtil.formatProgress turns the float from the bundle into the button
                // text.
                float percent = BundleUtils2.getFloat(bundle, "upgrade_download_progress");
                if (TextUtils.equals(BundleUtils2.getString(bundle, "upgrade_id"), mUpgradeInfo.getBuildId())) {
                    mTvUpgradeStart.setText(StorageFileUtil.formatProgress(percent));
                }
            }
        } else if (TextUtils.equals("upgrade_download_complete", notification.name)) {
            Bundle bundle = notification.bundle;
            // Unlike prepare and progress, completion does not require mUserStart, so a download
            // that finishes without a click in this view still turns the button into an install
            // action.
            if (bundle != null && mUpgradeInfo != null && !mUpgradeInfo.isValidAfu()) {
                if (TextUtils.equals(BundleUtils2.getString(bundle, "upgrade_id"), mUpgradeInfo.getBuildId())) {
                    mTvUpgradeStart.setText(cn.brivovia.gamemanager.business.common.R.string.install_now);
                    // Clickability is restored here because the download click turned it off.
                    mTvUpgradeStart.setClickable(true);

                    // Replaces the download listener set in setUpgradeInfo, so the next tap
                    // installs instead of downloading again.
                    mTvUpgradeStart.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View v) {
                            mUserStart = true;
                            UpgradeIpc.startInstallUpgrade(mUpgradeInfo, getScene());
                            if (mUpgradeActionListener != null) {
                                mUpgradeActionListener.onUpgradeAction(1);
                            }
                            BizLogBuilder.make("click")
                                .eventOfItemClick()
                                .setArgs("card_name", "sjtc")
                                .setArgs("btn_name", "install")
                                .setArgs("k1", mUpgradeInfo.getType())
                                .setArgs("k4", "8.1.4.0")
                                .commit();
                        }
                    });

                    // The tip appears only when the user did not start this download here. After a
                    // click in this view it keeps its current visibility.
                    if (!mUserStart) {
                        mTvUpgradeTip.setVisibility(VISIBLE);
                    }

                    // Logs an install-button exposure every time a matching completion arrives.
                    BizLogBuilder.make("show")
                        .eventOfItemExpro()
                        .setArgs("card_name", "sjtc")
                        .setArgs("btn_name", "install")
                        .setArgs("k1", mUpgradeInfo.getType())
                        .setArgs("k4", "8.1.4.0")
                        .commit();
                }
            }
        } else if (TextUtils.equals("upgrade_download_prepare", notification.name)) {
            Bundle bundle = notification.bundle;
            // Like progress, this needs mUserStart, so a download that another screen starts does
            // not change this button to "starting".
            if (mUserStart && bundle != null && mUpgradeInfo != null && !mUpgradeInfo.isValidAfu()) {
                if (TextUtils.equals(BundleUtils2.getString(bundle, "upgrade_id"), mUpgradeInfo.getBuildId())) {
                    mTvUpgradeStart.setText(cn.brivovia.gamemanager.business.common.R.string.starting_download);
                    mTvUpgradeStart.setClickable(false);

                }
            }
        }
    }

    public void setUpgradeActionListener(UpgradeActionListener upgradeActionListener) {
        this.mUpgradeActionListener = upgradeActionListener;
    }

    public void setUpgradeInfo(final UpgradeInfo upgradeInfo) {
        this.mUpgradeInfo = upgradeInfo;
        // The version gets a "v" prefix; for example, "3.2.1" is shown as "v3.2.1".
        mTvUpgradeVersion.setText("v" + upgradeInfo.getVersionName());
        mTvUpgradeDesc.setText(upgradeInfo.getPopDesc());

        // When the package is already downloaded, the button installs straight away and the tip is
        // shown from the start.
        if (upgradeInfo.isDownloaded()) {
            mTvUpgradeTip.setVisibility(View.VISIBLE);
            mTvUpgradeStart.setText(cn.brivovia.gamemanager.business.common.R.string.install_now);
            mTvUpgradeStart.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    mUserStart = true;
                    // Installs the upgradeInfo passed to this call, while the log line below reads
                    // mUpgradeInfo. The two differ only if setUpgradeInfo has been called again
                    // since.
                    UpgradeIpc.startInstallUpgrade(upgradeInfo, getScene());
                    if (mUpgradeActionListener != null) {
                        mUpgradeActionListener.onUpgradeAction(1);
                    }
                    BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("card_name", "sjtc")
                        .setArgs("btn_name", "install")
                        .setArgs("k1", mUpgradeInfo.getType())
                        .setArgs("k4", "8.1.4.0")
                        .commit();
                }
            });
        } else {
            // When nothing is downloaded yet, the tip stays hidden until a completion notification
            // arrives.
            mTvUpgradeStart.setText(cn.brivovia.gamemanager.business.common.R.string.start_upgrade_now);
            mTvUpgradeTip.setVisibility(View.GONE);
            mTvUpgradeStart.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    mUserStart = true;
                    UpgradeIpc.startDownloadUpgrade(upgradeInfo, getScene());
                    // The button becomes "starting" and unclickable right away, before any prepare
                    // notification. This blocks a second download request from a double tap.
                    mTvUpgradeStart.setText(cn.brivovia.gamemanager.business.common.R.string.starting_download);
                    mTvUpgradeStart.setClickable(false);
                    if (mUpgradeActionListener != null) {
                        mUpgradeActionListener.onUpgradeAction(0);
                    }
                    BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("card_name", "sjtc")
                        .setArgs("btn_name", "download")
                        .setArgs("k1", mUpgradeInfo.getType())
                        .setArgs("k4", "8.1.4.0")
                        .commit();
                }
            });
        }

        updateHeader(upgradeInfo);

        // Logs the exposure once, after the first layout. Which button name is logged depends on
        // isDownloaded().
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("card_name", "sjtc")
                    .setArgs("btn_name", upgradeInfo.isDownloaded() ? "install" : "download")
                    .setArgs("k1", mUpgradeInfo.getType())
                    .setArgs("k4", "8.1.4.0")
                    .commit();
                // The listener removes itself, so later relayouts do not log the exposure again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * The host gets onUpgradeAction(0) after a download click and onUpgradeAction(1) after an
     * install click. close() comes only from the close button.
     */
    public interface UpgradeActionListener {
        void onUpgradeAction(int type);

        void close();
    }
}
