/*
 * A larger download button that inflates its own layout and, for DOWNLOAD actions, adjusts the
 * ButtonState before the base class draws it, according to whether the download record's sandbox
 * mode matches the button data's. When they match, or the record is in state 3, the progress
 * display is kept; when they differ, the wrapper's button string is shown instead of progress and
 * mShowBtnBottomText is set. After the base drawing, the text size is chosen from the text length.
 */
package cn.brivovia.gamemanager.download;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.gamemanager.model.game.download.DownloadInfo;
import cn.brivovia.sandbox.SandboxFacade;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.download.ui2.DownloadBtnTextHelper;

import ui.download.ButtonState;

/**
 * 大尺寸下载按钮
 */
public class GameDownloadBigBtn extends GameDownloadBtn {

    /**
     * Left unchanged when there is no record or the action is not DOWNLOAD; true only in the
     * sandbox-mismatch branch.
     */
    public boolean mShowBtnBottomText;

    public GameDownloadBigBtn(@NonNull Context context) {
        super(context);
    }

    public GameDownloadBigBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameDownloadBigBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameDownloadBigBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initTextView() {
        // Runs from the base constructor through init, and inflates the big layout in place of the
        // base one.
        LayoutInflater.from(getContext()).inflate(R.layout.btn_game_download_big_style, this, true);

        mBtnText =  findViewById(R.id.btnText);
        mBtnIcon =  findViewById(R.id.btnIcon);

    }

    public boolean isSandbox() {
        // Assumes a wrapper is set, which updateView checks before it reaches updateViewImpl;
        // returns false when the wrapper has no button data.
        DownloadBtnData data = mDownLoadItemDataWrapper.downloadBtnData;
        if (data != null) {
            return data.isSandbox();
        } else {
            return false;
        }
    }

    @Override
    public void updateViewImpl(ButtonState btnState, boolean bReset) {
        // 针对沙盒下载任务的特殊处理
        DownloadRecord downloadRecord = mDownLoadItemDataWrapper.getDownloadRecord();
        if (downloadRecord != null && DownloadInfo.DownloadActionType.DOWNLOAD.name().equals(mDownLoadItemDataWrapper.getDownloadBtnActionType())) {
            boolean downloadInSandbox = SandboxFacade.isSandbox(downloadRecord);
            // Record state 3 keeps the record's own display even when the sandbox modes differ.
            if (downloadInSandbox == isSandbox() || 3 == downloadRecord.downloadState) {
                int downloadState = downloadRecord.downloadState;
                if (downloadState == 2 || downloadState == 9) {
                    // 显示进度百分比
                    btnState.text = DownloadBtnTextHelper.formatPercent(btnState.progressPercent) + "";
                    mShowBtnBottomText = false;
                } else {
                    mShowBtnBottomText = false;
                }
            } else {
                // 和下载任务从属不一致，则显示文案
                btnState.text = mDownLoadItemDataWrapper.getBtnString();
                // A value of -1 falls below the base class's 0 threshold, so the base draws the
                // state icon as background instead of the progress drawable.
                btnState.progressPercent = -1;
                btnState.enabled = true;
                mShowBtnBottomText = true;
            }
        }
        super.updateViewImpl(btnState, bReset);
        // Checked after super, where the loading view may have emptied the text; e.g. six
        // characters give 15, five or fewer give 16, and this replaces the size super just
        // applied.
        if (btnState.text.length() > 5) {
            btnState.textSize = 15;
        } else {
            btnState.textSize = 16;
        }
        setBtnTextSize(btnState.textSize);
    }
}
