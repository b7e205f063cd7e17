/*
 * A FrameLayout download button that turns a DownLoadItemDataWrapper into a ButtonState and draws
 * it as text, icon, round progress background or a Lottie loading view. setData builds the wrapper
 * from DownloadBtnData (or, in the deprecated form, from a DownloadRecord) and picks a
 * pre-download controller when the data asks for one. It then refreshes data, draws, installs the
 * click handler and reports a show event. Attaching to a window registers for notifications, which
 * are filtered by game id, package name and message name before the wrapper is updated and the
 * view redrawn; detaching unregisters and cancels the progress animation. mBtnVo and mLastProgress
 * carry the last drawn state from one updateView call to the next.
 */
package cn.brivovia.gamemanager.download;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.download.fore.ForegroundDownloadRecordCenter;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.fore.view.DownloadClickHelper;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.ButtonClickListener;
import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.download.pojo.NotifyGame;
import cn.brivovia.gamemanager.download.proxy.preload.PreDownloadGameDownloadBtnProxy;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.model.game.Base;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.gamemanager.model.game.download.DownloadInfo;
import cn.brivovia.sandbox.SandboxFacade;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.activity.Notification2;

import ui.download.ButtonState;

import download.button.ButtonStateHelper;
import download.stat.DownloadStatReporter;
import download.ui.DownloadButtonStyle;
import app.download.ui.BaseDownloadBtnController;
import app.download.ui2.DownloadBtnTextHelper;
import app.download.ui2.LoadingDrawableHolder;
import app.download.ui2.RoundProgressDrawable;

import log.Logger2;

import click.ViewClickListener;

/**
 * 下载按钮，根据下载状态展示文案、进度与加载动画，并处理按钮点击
 *<p>
 * 具体按钮状态见{@link DownloadBtnConstant}
 */
@SuppressLint("AppCompatCustomView")
public class GameDownloadBtn extends FrameLayout implements INotify {
    private static final boolean LOGCAT_ENABLE = true;

    /**
     * Scene values stored in the wrapper's downloadBtnScene; the four-argument setData uses
     * BTN_SCENE_DEF.
     */
    public static final int BTN_SCENE_DEF = 0;
    public static final int BTN_SCENE_GAME_ZONE = 1;
    public static final int BTN_SCENE_GAME_DOWNLOAD_MANAGER = 2;

    public ButtonClickListener mButtonClickListener;
    public DownloadInfoListener mListener;
    public TextView mBtnText;
    public ImageView mBtnIcon;
    public int mGameId;
    public int mBtnStyle;
    /**
     * Created lazily for the current mBtnStyle; updateStyle clears it so the next use rebuilds it
     * with the new style.
     */
    public RoundProgressDrawable mProgressDrawable;
    /**
     * Passed back into the state builders, which may reuse it or return another; setProgressText
     * and getBtnName read it.
     */
    public ButtonState mBtnVo; // 上次绘制使用的ButtonState
    /**
     * Runs one 2000 ms progress animation at a time: it is cancelled before a new one starts and
     * on detach, and ended when progress is hidden.
     */
    public ValueAnimator mAnimator;
    public DownloadBtnTextHelper mDownloadBtnVM = new DownloadBtnTextHelper();
    /**
     * Exists only while a sandbox task is loading; created in handleLoadingView, then removed and
     * nulled in removeLoadingViewIfNecessary.
     */
    public RTLottieAnimationView mLoadingView;
    /**
     * Non-null only for pre-download data that has a pre-download package; when set, it takes over
     * data refresh, state building and click handling.
     */
    public BaseDownloadBtnController mPreDownloadResProxy;

    /**
     * Null until setData; updateView, updateData and the click handler return early on null, but
     * getDownLoadState and handleLoadingView read it without a check.
     */
    public DownLoadItemDataWrapper mDownLoadItemDataWrapper;

    public Bundle mStat;
    /**
     * Start value for the next progress animation, so progress grows from where it was drawn;
     * keeps its last non-negative value while progress is hidden.
     */
    public float mLastProgress = 0.0F;
    private boolean mIsLoadAnimPlaying = false;

    public GameDownloadBtn(@NonNull Context context) {
        super(context);
        init();
    }

    public GameDownloadBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameDownloadBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameDownloadBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Created before initTextView so that subclasses overriding it already find a state
        // object.
        mBtnVo = new ButtonState();
        initTextView();
    }

    public void initTextView() {
        // mBtnText must be present in the layout, since the text setters use it without a null
        // check; mBtnIcon may be absent.
        LayoutInflater.from(getContext()).inflate(R.layout.btn_game_download, this, true);

        mBtnText =  findViewById(R.id.btnText);
        mBtnIcon =  findViewById(R.id.btnIcon);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers first, then re-reads the download data and redraws with bUpdate false, so a
        // view that returns to a window shows the current state.
        ButtonStateHelper.registerNotifications(this);
        updateData();
        updateView(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButtonStateHelper.unregisterNotifications(this);
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        try {
            // Notifications the helper cannot map to a game are ignored.
            NotifyGame notifyGame = mDownloadBtnVM.getNotifyGame(notification);
            if (notifyGame == null) {
                return;
            }

            // A game id of 0 or less matches every button, as does a null package name below; each
            // filter also passes when no wrapper is set.
            if (notifyGame.gameId > 0 && mDownLoadItemDataWrapper != null
                    && notifyGame.gameId != mDownLoadItemDataWrapper.getGameId()) {
                return;
            }

            if (notifyGame.pkgName != null
                    && mDownLoadItemDataWrapper != null
                    && !notifyGame.pkgName.equals(mDownLoadItemDataWrapper.getPkgName())) {
                return;
            }
            // 跳过云盘任务的预约通知
            if (mDownLoadItemDataWrapper != null && mDownLoadItemDataWrapper.isNetDiskDownload()
                    && ("notify_base_biz_game_reserve_success".equals(notification.messageName)
                    || "notify_base_biz_game_reserve_status_change".equals(notification.messageName))) {
                return;
            }
            ButtonStateHelper.handleNotification(notification, mDownLoadItemDataWrapper);
            updateView(true);
        } catch (Exception e) {
            // Any exception during handling is logged here and does not propagate to the notifier.
            Logger2.error(e);
        }
    }

    public void updateViewImpl(ButtonState btnState, boolean bReset) {
        // A percent of 0 or more animates from mLastProgress, uses the round progress drawable as
        // background and removes any loading view. A negative percent ends the animation, zeroes
        // the drawable, uses the state icon and may show the loading view, which can clear the
        // text and enabled flag before the shared setters below apply them.
        if (btnState.progressPercent >= 0.0f) {
            setProgressText(btnState.progressPercent, mLastProgress, btnState.text);
            // Saved after the animation starts, so successive values 30 then 55 animate from 30 to
            // 55.
            mLastProgress = btnState.progressPercent;
            RoundProgressDrawable downloadBtnDrawable = getDownloadBtnProgressDrawable();
            setBackground(downloadBtnDrawable);
            removeLoadingViewIfNecessary(btnState);
        } else {
            if (mAnimator != null && mAnimator.isRunning()) {
                // end() rather than cancel() moves the animation to its final value first.
                mAnimator.end();
            }
            if (mProgressDrawable != null) {
                mProgressDrawable.setProgress(0.0f);
            }
            setBackground(btnState.icon);
            handleLoadingView(btnState);
        }
        // These setters read the enabled flag and text only after handleLoadingView or
        // removeLoadingViewIfNecessary may have changed them.
        setEnabled(btnState.enabled);
        setBtnText(btnState.text);
        setBtnIcon(bReset, btnState);
        setBtnTextColor(btnState.iconRes);
        setBtnTextSize(btnState.textSize);
    }

    public void updateListener() {
        // Replaces any earlier click listener on this view.
        setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (mDownLoadItemDataWrapper == null) {
                    return;
                }
                // Pre-download clicks go only to the controller and are reported; the default
                // handling below is skipped.
                if (mPreDownloadResProxy != null) {
                    // 针对预下载的特殊处理
                    mPreDownloadResProxy.onClick(v);
                    statClickEvent();
                    return;
                }
                // Data is refreshed and the task info regenerated before the decision, so the
                // click acts on the current state.
                updateData();
                mDownLoadItemDataWrapper.generateTaskInfo();
                boolean isDownload = mDownloadBtnVM.handleDownloadClick(mDownLoadItemDataWrapper, mStat, getBtnName());
                // When the helper does not start a download, the button is only redrawn; no click
                // event is reported or forwarded.
                if (!isDownload) {
                    updateView(true);
                    return;
                }
                statClickEvent();
                if (mButtonClickListener != null) {
                    // The listener receives the state as it was before handleButtonClick acts on
                    // it.
                    mButtonClickListener.onButtonClick(mDownLoadItemDataWrapper.downloadState);
                }
                DownloadClickHelper.OnAddResultListener onAddResultListener = new DownloadClickHelper.OnAddResultListener() {
                    @Override
                    public void onAddResult(boolean success) {
                        if (mListener != null) {
                            mListener.onAddResult(success);
                        }
                    }
                };
                // The add result reaches mListener through the callback above, if a listener is
                // set.
                DownloadClickHelper.handleButtonClick(mDownLoadItemDataWrapper.downloadState, mDownLoadItemDataWrapper, onAddResultListener, mStat);
            }
        });
    }

    private void handleLoadingView(ButtonState btnState) {
        // 沙盒下载任务处于加载中时，显示 loading 动画并隐藏文案
        if (mDownLoadItemDataWrapper.isOriginSandbox()) {
            // Only sandbox-origin wrappers marked isBtnLoading show the animation; every other
            // case removes it.
            if (mDownLoadItemDataWrapper.isBtnLoading) {
                // Created once, centred, with the animation path for mBtnStyle, and reused on
                // later calls while loading lasts.
                if (mLoadingView == null) {
                    mLoadingView = new RTLottieAnimationView(getContext());
                    mLoadingView.setAnimation(LoadingDrawableHolder.getLoadingAnimationPath(mBtnStyle));
                    mLoadingView.setRepeatCount(ValueAnimator.INFINITE);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    addView(mLoadingView, layoutParams);
                }
                mLoadingView.setVisibility(VISIBLE);
                mLoadingView.playAnimation();
                setBtnEnable(false);
                // Clearing these on the state matters because updateViewImpl applies them after
                // this returns; the empty text also makes setBtnIcon show the icon.
                btnState.enabled = false;
                btnState.text = "";
                Logger2.debug("");
            } else {
                removeLoadingViewIfNecessary(btnState);
            }
        } else {
            removeLoadingViewIfNecessary(btnState);
        }
    }

    private void removeLoadingViewIfNecessary(ButtonState btnState) {
        // Does nothing without a loading view; after removing one it sets the state enabled,
        // whatever the state builder had set.
        if (mLoadingView != null) {
            mLoadingView.cancelAnimation();
            mLoadingView.setVisibility(GONE);
            this.removeView(mLoadingView);
            mLoadingView = null;
            btnState.enabled = true;
            Logger2.debug("");
        }
    }

    private DownLoadItemDataWrapper toDownLoadItemDataWrapper(DownloadRecord downloadRecord) {
        // Rebuilds button data from a stored record for the deprecated setData: game fields go
        // into Base, package fields into PkgBase, a default DownloadInfo is attached, and the
        // record state is mapped to a button constant.
        DownLoadItemDataWrapper wrapper = DownLoadItemDataWrapper.wrapper(downloadRecord);
        wrapper.happenVersion = downloadRecord.happenVersion;
        wrapper.downloadFrom = downloadRecord.from;
        wrapper.pkgFrom = downloadRecord.pkgFrom;
        wrapper.distributionType = downloadRecord.distributionType;

        DownloadBtnData downloadBtnData = new DownloadBtnData();
        Base base = new Base();
        downloadBtnData.base = base;
        base.gameId = downloadRecord.gameId;
        base.name = downloadRecord.appName;
        base.category = downloadRecord.category;
        base.iconUrl = downloadRecord.appIconUrl;
        base.gameOldId = downloadRecord.oldGameId;

        // A gameType other than 0 or 1 leaves isSimple at its default.
        if (downloadRecord.gameType == 0) {
            base.isSimple = true;
        } else if (downloadRecord.gameType == 1) {
            base.isSimple = false;
        }

        PkgBase pkgBase = new PkgBase();
        downloadBtnData.pkgBase = pkgBase;
        pkgBase.pkgName = downloadRecord.pkgName;
        pkgBase.versionName = downloadRecord.versionName;
        pkgBase.versionCode = downloadRecord.versionCode;
        pkgBase.downloadUrl = downloadRecord.appUrl;
        pkgBase.headMd5 = downloadRecord.headMd5;
        pkgBase.tailCrc = downloadRecord.tailCrc;
        pkgBase.zipComment = downloadRecord.zipComment;

        downloadBtnData.downloadInfo = DownloadBtnData.createDefaultDownloadDownloadInfo();
        // 沙盒下载记录特殊处理
        if (SandboxFacade.isSandbox(downloadRecord)) {
            DownloadInfo downloadInfo = downloadBtnData.downloadInfo;
            downloadInfo.btnStatType = "SANDBOX_DOWNLOAD";
            downloadInfo.btnText = "";
        }

        if (1 == downloadRecord.isDefaultCh) {
            downloadBtnData.pkgBase.isDefaultCh = true;
        } else {
            downloadBtnData.pkgBase.isDefaultCh = false;
        }

        // For type 0, the package id, file size and hash size also come from the record.
        if (downloadRecord.type == 0) {
            pkgBase.pkgId = downloadRecord.id;
            pkgBase.bigFileSize = downloadRecord.fileLength;
            pkgBase.downloadUrl = downloadRecord.appUrl;
            pkgBase.hashSize = downloadRecord.hashSize;
            pkgBase.headMd5 = downloadRecord.headMd5;
            pkgBase.tailCrc = downloadRecord.tailCrc;
        }

        // toGame runs only after all fields are filled.
        wrapper.setGame(downloadBtnData.toGame());
        wrapper.downloadBtnData = downloadBtnData;

        // States 0 and 1 both map to PAUSE, and 2 and 9 map to RESUME; any state not listed leaves
        // downloadState as wrapper() set it.
        switch (downloadRecord.downloadState) {
            case 0:
                wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE;
                break;
            case 2:
            case 9:
                wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RESUME;
                break;
            case 4:
                wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY;
                break;
            case 1:
                wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE;
                break;
            case 3:
                wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_INSTALL;
                break;
            case -1:
                wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD;
                break;
        }

        return wrapper;
    }

    private void statClickEvent() {
        // Same report as statDownloadEvent, but with the last flag true.
        DownloadStatReporter.logClickEvent(mDownLoadItemDataWrapper, mStat, getBtnName(), true);
    }

    public DownLoadItemDataWrapper getDownLoadItemDataWrapper() {
        return mDownLoadItemDataWrapper;
    }

    /**
     * 刷新任务状态
     */
    public void updateView(boolean bUpdate) {
        // Without a wrapper nothing is drawn. The chosen builder gets the previous mBtnVo and may
        // return a different or null state; null skips both drawing and the listener.
        if (mDownLoadItemDataWrapper == null) {
            return;
        }
        if (mPreDownloadResProxy != null) {
            mBtnVo = mPreDownloadResProxy.getDownloadBtnUIVo(mDownLoadItemDataWrapper, mBtnVo, mBtnStyle, bUpdate);
        } else {
            mBtnVo = mDownloadBtnVM.buildBtnState(mDownLoadItemDataWrapper, mBtnVo, mBtnStyle, bUpdate);
        }
        if (mBtnVo != null) {
            updateViewImpl(mBtnVo, bUpdate);

            if (mListener != null) {
                // Network type and sub text are reported to the listener only for DOWNLOAD
                // actions, and only after drawing.
                String downloadBtnActionType = mDownLoadItemDataWrapper.getDownloadBtnActionType();
                if (DownloadInfo.DownloadActionType.DOWNLOAD.name().equals(downloadBtnActionType)) {
                    mListener.onDownloadInfoChange(mBtnVo.netType, mBtnVo.subText);
                }
            }
        }
    }

    /**
     * 刷新下载数据：接口数据、下载数据
     */
    public void updateData() {
        // With a controller, the controller refreshes itself; otherwise the wrapper is refreshed
        // from the foreground record center and then passed to checkBanedInstalled.
        if (mPreDownloadResProxy != null) {
            mPreDownloadResProxy.updateData();
        } else {
            if (mDownLoadItemDataWrapper != null) {
                ForegroundDownloadRecordCenter.getInstance().update(mDownLoadItemDataWrapper);
                mDownloadBtnVM.checkBanedInstalled(mDownLoadItemDataWrapper);
            }
        }
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    public void setBtnIcon(Boolean bUpdate, ButtonState btnStatus) {
        if (mBtnIcon != null) {
            // Empty text shows the icon in place of text. bUpdate true keeps the current image and
            // only toggles visibility, and a style whose icon id is 0 or less keeps the image
            // already set.
            if ("".equals(btnStatus.text)) {
                if (!bUpdate) {
                    int iconId = DownloadButtonStyle.getIconRes(mBtnStyle);
                    if (iconId > 0) {
                        mBtnIcon.setImageResource(iconId);
                    }
                }
                mBtnIcon.setVisibility(View.VISIBLE);
            } else {
                mBtnIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置进度
     *
     * @param targetProgress 要设置的进度
     * @param startProgress  起始进度
     * @param text           进度文本
     */
    public void setProgressText(final float targetProgress, final float startProgress, final String text) {
        // 校验进度值
        if (targetProgress - startProgress < 0) {
            // 进度后退，不处理
            return;
        }
        // A smaller target has already returned above, which leaves any running animation and the
        // drawable as they are.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        // Text and clickability come from mBtnVo, the state updateView just built, not from the
        // text parameter.
        final boolean textEmpty = "".equals(mBtnVo.text);
        mProgressDrawable = getDownloadBtnProgressDrawable();
        // A state that is not clickable, or has empty text, gets its progress set at once with no
        // animation.
        if (!mBtnVo.clickable || textEmpty) {
            setBtnText(mBtnVo.text);
            mProgressDrawable.setProgress(targetProgress);
        } else {
            // ofInt(0, 1) only supplies the 2000 ms timing; progress is interpolated from the
            // fraction, e.g. start 20 and target 60 give 40 at fraction 0.5.
            mAnimator = ValueAnimator.ofInt(0, 1);
            mAnimator.setDuration(2000);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float targetProgress2 = startProgress + (targetProgress - startProgress) * fraction;
                    // The drawable gets the value truncated to an int (40.7 becomes 40), while the
                    // text is formatted from the unrounded value.
                    mProgressDrawable.setProgress((int) targetProgress2);
                    if (mBtnVo.clickable && !textEmpty) {
                        String destProgressText = DownloadBtnTextHelper.formatPercent(targetProgress2);
                        setBtnText(destProgressText);
                    }
                }
            });
            mAnimator.start();
        }

    }

    public RoundProgressDrawable getDownloadBtnProgressDrawable() {
        // The drawable is kept across calls until updateStyle clears it.
        if (mProgressDrawable == null) {
            mProgressDrawable = new RoundProgressDrawable(getContext(), mBtnStyle);
        }
        return mProgressDrawable;
    }

    public void setBtnTextColor(@ColorInt int color) {
        mBtnText.setTextColor(color);
    }

    public void setBtnTextSize(int textSize) {
        // Sizes are in dip, so the 15 and 16 set by the big button scale with screen density.
        mBtnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setBtnText(CharSequence text) {
        mBtnText.setText(text);
    }

    public void setBtnEnable(boolean enable) {
        // Changes only the text view's enabled state; the button's own enabled state comes from
        // the ButtonState in updateViewImpl.
        mBtnText.setEnabled(enable);
    }

    public void statDownloadEvent() {
        DownloadStatReporter.logClickEvent(mDownLoadItemDataWrapper, mStat, getBtnName(), false);
    }

    /***
     * 上报按钮显示
     */
    private void statDownloadButtonShowImpl() {
        // Nothing is reported until both a state and a wrapper exist.
        if (mBtnVo == null || mDownLoadItemDataWrapper == null) {
            return;
        }
        DownloadStatReporter.reportRecordStat(mBtnText, mDownLoadItemDataWrapper, mStat,
                mBtnVo != null ? mBtnVo.text : "", true);
    }

    /***
     * 获取按钮文案
     */
    public String getBtnName() {
        // Prefers the last state's text and falls back to the TextView text when that is empty,
        // e.g. while loading, when the state text was cleared; the cast needs the view to hold a
        // String.
        String text = "";
        if (mBtnVo != null) {
            text = mBtnVo.text;
        }
        if (TextUtils.isEmpty(text) && mBtnText != null) {
            text = (String) mBtnText.getText();
        }
        return text;
    }

    public DownloadBtnConstant getDownLoadState() {
        // Needs setData to have run, since the wrapper is read without a null check.
        return mDownLoadItemDataWrapper.downloadState;
    }

    /**
     * 尝试获取预下载按钮处理器
     */
    public BaseDownloadBtnController tryObtainPreDownloadResProxy(DownloadBtnData downloadBtnData) {
        // Any other action type, or a missing pre-download package, returns null, and the default
        // path is used.
        if (DownloadInfo.DownloadActionType.PRE_DOWNLOAD.name().equals(downloadBtnData.getDownloadBtnActionType())) {
            if (downloadBtnData.preDownPackage != null) {
                return new PreDownloadGameDownloadBtnProxy(this);
            }
        }
        return null;
    }

    /**
     * 更新按钮样式
     */
    public void updateStyle(int style) {
        // Dropping the drawable makes the next progress draw rebuild it for the new style; the
        // helper is reset, and bUpdate false lets the icon reload.
        mProgressDrawable = null;
        mBtnStyle = DownloadButtonStyle.normalizeState(style);
        mDownloadBtnVM.reset();
        updateView(false);
    }

    public void setData(DownloadBtnData downloadBtnData, int style, Bundle stat, DownloadInfoListener listener) {
        setData(downloadBtnData, style, stat, listener, BTN_SCENE_DEF);
    }

    public void setData(DownloadBtnData downloadBtnData, int style, Bundle stat, DownloadInfoListener listener, int downloadBtnScene) {
        // Null data leaves the previous binding untouched.
        if (downloadBtnData == null) {
            return;
        }
        mBtnStyle = DownloadButtonStyle.normalizeState(style);
        mStat = stat;
        mDownLoadItemDataWrapper = DownLoadItemDataWrapper.wrapper(downloadBtnData);
        mDownLoadItemDataWrapper.downloadBtnScene = downloadBtnScene;
        mGameId = downloadBtnData.getGameId();
        mListener = listener;
        // Decided again on every call, so rebinding to data that is not pre-download clears an
        // earlier controller.
        mPreDownloadResProxy = tryObtainPreDownloadResProxy(downloadBtnData);
        // if pre download
        if (mPreDownloadResProxy != null) {
            // This path does not call updateData or updateView itself; drawing happens later
            // through attach or a notification.
            mPreDownloadResProxy.setData(downloadBtnData, mStat, listener);
            updateListener();
            statDownloadButtonShowImpl();
        } else {
            // Data is refreshed, the button drawn, the listener set, and only then is the show
            // event reported, which reads the text just drawn.
            updateData();
            updateView(false);
            updateListener();
            statDownloadButtonShowImpl();
        }
    }

    @Deprecated
    public void setData(DownloadRecord downloadRecord, int style, Bundle stat, DownloadInfoListener listener, int downloadBtnScene) {
        if (downloadRecord == null) {
            return;
        }
        DownLoadItemDataWrapper wrapper = toDownLoadItemDataWrapper(downloadRecord);

        mBtnStyle = DownloadButtonStyle.normalizeState(style);
        mStat = stat;
        mDownLoadItemDataWrapper = wrapper;
        mDownLoadItemDataWrapper.downloadBtnScene = downloadBtnScene;
        mGameId = wrapper.getGameId();
        mListener = listener;
        updateData();
        updateView(false);
        updateListener();
        statDownloadButtonShowImpl();
    }
}
