/*
 * Drives a large game status button whose layout holds a main download label and a separate
 * reserve label. Each updateView call first decides whether the reserve label is shown, with what
 * text and whether it is clickable, then resolves the download state and rewrites the main label.
 * Button data comes from mProxy when it is set, otherwise from the download item wrapper through
 * ButtonStateHelper. The reserve state found in the first step also feeds the download state
 * resolution. Progress changes are animated over two seconds, and updateData routes refreshes
 * either to the proxy or to the foreground download record center.
 */
package cn.brivovia.gamemanager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.fore.ForegroundDownloadRecordCenter;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.fore.view.DownloadClickHelper;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.library.util.PackageHelper;
import cn.brivovia.reserve.GameReserveUtil;
import cn.brivovia.reserve.core.GameReserveManager;

import com.r2.diablo.atlog.BizLogBuilder;

import download.button.ButtonStateHelper;

public class GameStatusBigButton extends GameStatusButton implements View.OnClickListener {
    private View mLlGameStatus;
    private TextView mTvReserve;
    /**
     * Only used as the "k1" argument of the exposure log sent in the jump-url state; it is set
     * through setGroupId.
     */
    private long mGroupId;

    @Override
    public void init() {
        // The layout is attached to this view, so the returned view is this container and the
        // lookups below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_game_button, this, true);
        mBtnText = view.findViewById(R.id.tv_download_text);
        mLlGameStatus = view.findViewById(R.id.ll_status);
        mTvReserve = view.findViewById(R.id.tv_reserve);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view other than the reserve label are ignored.
        if (v == mTvReserve) {
            int gameId = mDownLoadItemDataWrapper.getGameId();
            // A game that is already reserved opens the unreserve dialog; otherwise the click is
            // handled as the not-reserved reserve button, using the current stat.
            if (GameManager.getInstance().hasReserved(gameId)) {
                GameReserveUtil.showUnreserveDialog(gameId, GameReserveUtil.buildReserveParams("yxzq"), null, null);
            } else {
                //预约
                DownloadClickHelper.handleButtonClick(DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE, mDownLoadItemDataWrapper, null, mStat);
            }
        }
    }

    public GameStatusBigButton(@NonNull Context context) {
        super(context);
    }

    public GameStatusBigButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameStatusBigButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameStatusBigButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void updateView() {
        if (mDownLoadItemDataWrapper == null) {
            return;
        }
        // Stays null when the proxy path is taken or the game cannot show a reserve status; that
        // null is passed on as true to resolveButtonState below.
        ButtonStateHelper.ButtonState mReserveButtonState = null;
        if (mProxy != null) {
            if (mProxy.shouldShowGameZoneReserve()) {
                // On the proxy path, the reserved check uses mGameId with GameReserveManager,
                // while onClick checks the wrapper's game id with GameManager.
                mTvReserve.setText(GameReserveManager.getInstance().hasReserved(mGameId)
                    ? "已预约" : "预约");
                mTvReserve.setVisibility(VISIBLE);
                mTvReserve.setOnClickListener(this);
            } else {
                mTvReserve.setVisibility(GONE);
                mTvReserve.setOnClickListener(null);
            }
        } else {
            boolean canReserve = GameReserveUtil.shouldShowReserveStatus(mDownLoadItemDataWrapper.getGame());
            if (canReserve) {
                mReserveButtonState = ButtonStateHelper.getReserveButtonState(mDownLoadItemDataWrapper);
                if (mReserveButtonState != null) {
                    mTvReserve.setText(mReserveButtonState.text);
                    mTvReserve.setVisibility(VISIBLE);
                    // The label is shown for any resolved reserve state, but it only takes clicks
                    // when the wrapper's downloadState is one of these two reserve states.
                    if (mDownLoadItemDataWrapper.downloadState == DownloadBtnConstant.RESERVE_BTN_RESERVED || mDownLoadItemDataWrapper.downloadState == DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE) {
                        mTvReserve.setOnClickListener(this);
                    } else {
                        mTvReserve.setOnClickListener(null);
                    }
                } else {
                    mTvReserve.setVisibility(GONE);
                }
            } else {
                mTvReserve.setVisibility(GONE);
            }
        }

        if (mProxy != null) {
            mUIInfo = mProxy.getDownloadBtnInfo();
        } else {
            // The second argument is true when no reserve state was found above.
            mUIInfo = ButtonStateHelper.resolveButtonState(mDownLoadItemDataWrapper, mReserveButtonState == null);
        }

        if (mUIInfo != null) {
            updateViewImpl(mUIInfo, mLlGameStatus);

            // The label text is rebuilt only when no progress value is set (progress below zero)
            // and the resolved text is non-empty. For example, "下载" with the reserve label visible
            // becomes "下载试玩" plus the size suffix. A text equal to the third-party UI string gets
            // only the size suffix.
            if (!(mUIInfo.progress >= 0) && !TextUtils.isEmpty(mUIInfo.text)) {
                StringBuilder buttonText = new StringBuilder(mUIInfo.text);
                if ("下载".equals(mUIInfo.text) || TextUtils.equals(mDownLoadItemDataWrapper.getThirdPartyUIStr(), mUIInfo.text)) {
                    //拼接试玩
                    if (mTvReserve.getVisibility() == VISIBLE && "下载".equals(mUIInfo.text)) {
                        buttonText.append("试玩");
                    }
                    buttonText.append(getFileSizeStr());
                    mBtnText.setText(buttonText.toString());
                } else {
                    mBtnText.setText(mUIInfo.text);
                }
            }

            if (mListener != null) {
                mListener.onDownloadInfoChange(mUIInfo.netType, mUIInfo.hint);
            }
        }
        // Any nonzero value disables the button and greys out the label. This block contains no
        // call that enables it again.
        boolean enable = mDownLoadItemDataWrapper.getBigshowSydabexBtnText() == 0;
        if (!enable) {
            setEnabled(false);
            //设置文字颜色
            mBtnText.setTextColor(Color.parseColor("#D9919499"));
            //背景
            mBtnText.setBackgroundColor(Color.parseColor("#FFE4E8F0"));
        }
        // A non-empty big-button string replaces whatever label text was set above, including the
        // size suffix.
        String bigBtnString = mDownLoadItemDataWrapper.getBigBtnString();
        if (!TextUtils.isEmpty(bigBtnString)) {
            mBtnText.setText(bigBtnString);
        }
    }

    private String getFileSizeStr() {
        // The size falls back to 0 when there is no wrapper. A third-party promotion replaces it
        // with the promotion's own size.
        long fileSize = mDownLoadItemDataWrapper != null ? mDownLoadItemDataWrapper.getFileSize() : 0;
        if (mDownLoadItemDataWrapper != null
            && mDownLoadItemDataWrapper.getGame() != null
            && mDownLoadItemDataWrapper.getGame().thirdPartyPromotion != null) {
            String thirdPkgName = mDownLoadItemDataWrapper.getGame().thirdPartyPromotion.getThirdPkgName();
            // When the promoted package is already installed, no size suffix is shown at all.
            if (!TextUtils.isEmpty(thirdPkgName) && PackageHelper.isAppInstalled(getContext(), thirdPkgName)) {
                return "";
            }
            fileSize = mDownLoadItemDataWrapper.getGame().thirdPartyPromotion.getFileSize();
        }
        return "(" + DownloadInnerUtil.formatFileSize(fileSize) + ")";
    }

    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    @Override
    public void setProgressText(final float max, final float oldValue, String stateName) {
        // A target below the starting value is skipped, so progress never animates backwards.
        if ((max - oldValue) < 0) {
            return;
        }
        // A running animation is cancelled first, so two animators never write progress to the
        // drawable at the same time.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(2000);
        // The decompression phase is recognised only by the label text.
        final boolean isDecompressing = "解压中".equals(mUIInfo.text);
        // Without a progress bar, or while decompressing, the state text is set once here; the
        // update listener then only moves the drawable, or appends the number to this text.
        if (!mUIInfo.showProgressBar || isDecompressing) {
            mBtnText.setText(mUIInfo.text);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                // Interpolates linearly from the old value to max; for example, oldValue 20, max
                // 60 and fraction 0.5 give 40.
                float numResult = oldValue + (max - oldValue) * ratio;
                mProgressDrawable.setProgress((int) numResult);
                if (mUIInfo.showProgressBar) {
                    if (isDecompressing) {
                        mBtnText.setText(mUIInfo.text + formatNumber(numResult));
                    } else {
                        mBtnText.setText(formatNumber(numResult));
                    }
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void statButtonShow(int pkgId, DownloadBtnConstant downloadState) {
        // The jump-url state logs a group-join exposure carrying the group id; every other state
        // uses the parent's logging.
        if (downloadState.equals(DownloadBtnConstant.DOWNLOAD_BTN_JUMP_URL)) {
            BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("column_name", "game_group_join")
                .setArgs("game_id", pkgId)
                .setArgs("k1", mGroupId)
                .setArgs("column_element_name", "group").commit();
        } else {
            super.statButtonShow(pkgId, downloadState);
        }
    }

    @Override
    public void updateData() {
        // Without a proxy, the record center is updated only when the wrapper and its game are
        // both present.
        if (mProxy != null) {
            mProxy.updateData();
        } else {
            if (mDownLoadItemDataWrapper != null && mDownLoadItemDataWrapper.getGame() != null) {
                ForegroundDownloadRecordCenter.getInstance().update(mDownLoadItemDataWrapper);
            }
        }
    }
}
