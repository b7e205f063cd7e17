/*
 * Shows an installing page for one downloaded app, reading a DownloadRecord from the fragment
 * arguments to fill the icon, name, version, size and a tip string chosen by file size. Through
 * @Alias it handles two notification keys: one closes the page and the other switches the
 * description to the install-started text. onStop sets a flag, and any later onStart that finds no
 * install running schedules delayTask to pop the page after DELAY_TIME on the main thread.
 * onDestroy removes that pending task.
 */
package cn.brivovia.gamemanager.activity.install;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.activity.Notification2;
import app.threads2.TaskExecutors;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.util.FileSizeUtil;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import install.InstallSession;

import ui2.DensityUtils;

@Alias(value = {InstallingFragment.NOTIFY_CLOSE_INSTALLING_VIEWS, InstallingFragment.NOTIFY_START_INSTALL})
public class InstallingFragment extends BaseBizRootViewFragment implements View.OnClickListener {
    public static final String NOTIFY_CLOSE_INSTALLING_VIEWS = "notify_close_installing_views";
    public static final String NOTIFY_START_INSTALL = "notify_start_install";
    // Byte thresholds used by getInstallTipsId; they are doubles so the long size is compared
    // without integer overflow.
    private static final double SIZE_100_MB = 100 * 1024 * 1024.0;
    private static final double SIZE_500_MB = 500 * 1024 * 1024.0;
    private static final double SIZE_1_GB = 1024 * 1024 * 1024.0;
    // 2048 * 1024 fits in int, and the final * 1024.0 is done in double, giving 2,147,483,648, one
    // above Integer.MAX_VALUE.
    private static final double SIZE_2_GB = 2048 * 1024 * 1024.0;
    private TextView mTvGameTips;
    private NGImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mTvGameInfo;
    private View mBtnCancel;
    private int mGameId;
    private String mPackageName;
    private String appName;

    private TextView mInstallDescTv;
    // Milliseconds that onStart waits before popping a page that has come back after a stop with
    // no install running.
    private final int DELAY_TIME = 3000;
    // Stays false through the first onStart, so the page never auto-closes when it first appears.
    private boolean mHadStopOnce;

    @StringRes
    private int getInstallTipsId(long size) {
        if (size < SIZE_100_MB) {
            return R.string.installing_tips_1;
        } else if (size < SIZE_500_MB) {
            return R.string.installing_tips_2;
        } else if (size < SIZE_1_GB) {
            return R.string.installing_tips_3;
        } else if (size < SIZE_2_GB) {
            return R.string.installing_tips_4;
        } else {
            return R.string.installing_tips_5;
        }
    }


    // Shared by delayToPop and onDestroy, which must remove this same instance to cancel the
    // pending pop.
    public Runnable delayTask = new Runnable() {
        @Override
        public void run() {
            popFragment();
        }
    };

    public void delayToPop(long delayTime) {
        // Removing first leaves at most one pending pop, so a repeated call restarts the countdown
        // instead of queuing a second pop.
        TaskExecutors.removeMainCallbacks(delayTask);

        TaskExecutors.postToMainDelayed(delayTime,delayTask);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_install_loading, container, false);
    }


    @Override
    public void onInitView() {
        mIvGameIcon = (NGImageView) mRootView.findViewById(R.id.iv_game_icon);
        mTvGameName = (TextView) mRootView.findViewById(R.id.tv_game_name);
        mTvGameInfo = (TextView) mRootView.findViewById(R.id.tv_game_info);
        mTvGameTips = (TextView) mRootView.findViewById(R.id.install_result_detail_tips);
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstallingFragment.this.popFragment();
            }
        });
        mInstallDescTv = mRootView.findViewById(R.id.install_result_detail_tv);

        // May be null, and the else branch below handles that case with placeholder content.
        DownloadRecord downloadRecord = getBundleArguments().getParcelable("download_record");

        if (downloadRecord != null) {

            // The 18 dp corner radius is converted to pixels for the current screen, and
            // android_icon is shown if the remote icon fails to load.
            ImageRequestOptions options = ImageUtils.getDefaultOptions()
                    .setCornerRadius(DensityUtils.dpToPx(getContext(), 18.0f))
                    .setErrorResId(R.drawable.android_icon);


            ImageUtils.loadImageIntoViewWithOptions(mIvGameIcon, downloadRecord.appIconUrl, options);
            mTvGameName.setText(downloadRecord.appName);
            String version = downloadRecord.versionName;
            // fileLength is passed to both formatSize for the label and getInstallTipsId for the
            // tip band.
            String size = FileSizeUtil.formatSize(downloadRecord.fileLength);
            mTvGameInfo.setText("版本: " + version + "   大小: " + size);

            updateInstallTips(downloadRecord.fileLength);
        } else {
            // Without a record there is no size to show, so the info and tip rows are hidden but
            // keep their space (INVISIBLE, not GONE).
            Drawable errorIcon = getContext().getResources().getDrawable(R.drawable.android_icon);
            mIvGameIcon.setImageDrawable(errorIcon);
            mTvGameName.setText("未知应用");
            mTvGameInfo.setVisibility(View.INVISIBLE);
            mTvGameTips.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onNotify(Notification2 notification) {
        if (notification == null) return;

        if (NOTIFY_CLOSE_INSTALLING_VIEWS.equals(notification.key)) {
            popFragment();
        } else if (NOTIFY_START_INSTALL.equals(notification.key)) {
            // Only the description text changes; the page stays open until the close key, the
            // cancel button or the timer removes it.
            mInstallDescTv.setText(R.string.installing_start);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();
        // While an install is running, the cancel button is shown and no auto-close is scheduled.
        if (InstallSession.isInstalling()) {
            mBtnCancel.setVisibility(View.VISIBLE);
        } else {
            // Runs only on a return after at least one onStop, when the install is no longer in
            // progress.
            if (mHadStopOnce) {
                delayToPop(DELAY_TIME);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mHadStopOnce = true;
    }

    @Override
    public void onDestroy() {
        // Removes a pending pop so popFragment cannot run after this fragment is destroyed.
        TaskExecutors.removeMainCallbacks(delayTask);
        super.onDestroy();
    }

    // Sets the tip text and also makes the row visible again.
    public void updateInstallTips(long fileLength) {
        mTvGameTips.setText(getInstallTipsId(fileLength));
        mTvGameTips.setVisibility(View.VISIBLE);
    }


    @Override
    public String getPageName() {
        return "installing";
    }


    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, and unlike the cancel button it never calls
        // popFragment.
        return true;
    }

}
