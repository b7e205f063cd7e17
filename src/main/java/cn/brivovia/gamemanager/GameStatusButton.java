/*
 * Shows a game's download state as one tappable view: a centered bold TextView over a background
 * that is either a gradient drawable or a progress drawable. setData wraps a Game or
 * DownloadRecord. updateData then refreshes that wrapper through ForegroundDownloadRecordCenter,
 * updateView turns it into a ButtonState and paints it, and updateListener installs the click
 * handler. For a game in state 6 with a pre-download package, a proxy takes over data and state
 * lookup. While attached, the view is registered for notifications and each one triggers
 * updateView again; mLastProgress keeps the last shown progress so the next update animates from
 * that point.
 */
package cn.brivovia.gamemanager;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.download.fore.ForegroundDownloadRecordCenter;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.fore.view.DownloadClickHelper;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.OperationIntervention;
import cn.brivovia.gamemanager.predownload.PreDownloadGameStatusButtonProxy;
import cn.brivovia.library.util.DensityUtil;

import com.noober.background.drawable.DrawableCreator;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.button.ButtonStateHelper;
import download.button.ButtonStateHelper.ButtonState;
import download.button.ProgressDrawable;
import download.stat.DownloadStatReporter;
import download.ui.DownloadButtonStyle;

import click.ViewClickListener;

import log.Logger2;

import app.activity.Notification2;

import java.text.DecimalFormat;

@SuppressLint("AppCompatCustomView")
public class GameStatusButton extends FrameLayout implements INotify {
    private static final boolean LOGCAT_ENABLE = true;
    /**
     * Shared formatter for the percentage text; for example formatNumber turns 42.5 into 42.50%.
     */
    public static final DecimalFormat TWO_DECIMAL_POINT_DF = new DecimalFormat("0.00");
    public TextView mBtnText;
    public DownloadInfoListener mListener;
    public ValueAnimator mAnimator;
    /**
     * Current data source, null until a setData call gets non-null input; most update paths return
     * early while it is null.
     */
    public DownLoadItemDataWrapper mDownLoadItemDataWrapper;
    public int mGameId;
    public Bundle mStat;
    /**
     * Progress last handed to setProgressText, used as the start of the next animation; setData
     * resets it to 0 only when the game id changes.
     */
    public float mLastProgress = 0f;
    /**
     * Background for states without progress; updateViewImpl points it at one of the orange, green
     * or disable drawables that initDrawable builds once.
     */
    public Drawable mNormalDrawable;

    public Drawable mOrangeDrawable;

    public Drawable mGreenDrawable;

    public Drawable mDisableDrawable;

    public ProgressDrawable mProgressDrawable;

    public ButtonClickListener mButtonClickListener;

    /**
     * Set by the Game overload of setData only for games that tryObtainProxy accepts; when
     * non-null, updateData and updateView ask it instead of ButtonStateHelper.
     */
    public GameStatusButtonProxy mProxy;

    /**
     * State last computed by updateView; the click path, getBtnName and setProgressText read it.
     */
    public ButtonState mUIInfo;

    public void setData(Game game, Bundle stat, DownloadInfoListener listener) {
        setData(game, stat, listener, 0);
    }

    /**
     * The old game id is compared before it is overwritten, so rebinding the same game keeps
     * animating from its last progress while a new game starts from 0. When a proxy is chosen, it
     * receives the data and the view update, listener setup and show statistics here are skipped.
     */
    public void setData(Game game, Bundle stat, DownloadInfoListener listener, int scene) {
        if (game == null) {
            return;
        }
        mStat = stat;
        mDownLoadItemDataWrapper = DownLoadItemDataWrapper.wrapper(game);
        mDownLoadItemDataWrapper.downloadBtnScene = scene;
        if (mGameId != game.getGameId()) {
            mLastProgress = 0f;
        }
        mGameId = game.getGameId();
        mListener = listener;
        mProxy = tryObtainProxy(game);
        if (mProxy != null) {
            mProxy.setData(game, stat, listener);
            return;
        }
        updateData();
        updateView();
        updateListener();
        // Show statistics are sent only when updateView produced a state, using that state's text.
        if (mUIInfo != null) {
            final String btnText = mUIInfo.text;
            DownloadBtnConstant downloadBtnConstant = mDownLoadItemDataWrapper.downloadState;
            statButtonShow(game.getGameId(), downloadBtnConstant);
            DownloadStatReporter.reportStat(mBtnText, mDownLoadItemDataWrapper, stat, btnText);
        }
    }


    /**
     * Logs an item exposure event whose element name is the state's stat text prefixed with game_,
     * so a stat text of X gives game_X.
     */
    public void statButtonShow(int gameId, DownloadBtnConstant downloadBtnConstant) {
        String name = DownloadStatReporter.toStatText(downloadBtnConstant);
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("game_id", gameId)
                .setArgs("column_element_name", "game_" + name)
                .setArgs("source_type", name)
                .commit();
    }

    /**
     * Replaces the click listener on each call. A click first refreshes data and builds task info
     * so the check sees the current state. If preDownloadCheck refuses, only the view is repainted
     * and no click stats or actions follow. Otherwise the click is logged, the optional listener
     * is told, and DownloadClickHelper acts on the state and reports back through onAddResult.
     */
    public void updateListener() {
        setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (mDownLoadItemDataWrapper == null) {
                    return;
                }
                updateData();
                mDownLoadItemDataWrapper.generateTaskInfo();
                if (!preDownloadCheck(mDownLoadItemDataWrapper.downloadState)) {
                    updateView();
                    return;
                }

                statClickEvent();

                if (mButtonClickListener != null) {
                    mButtonClickListener.onButtonClick(mDownLoadItemDataWrapper.downloadState);
                }

                DownloadClickHelper.handleButtonClick(mDownLoadItemDataWrapper.downloadState, mDownLoadItemDataWrapper, new DownloadClickHelper.OnAddResultListener() {
                    @Override
                    public void onAddResult(boolean reserveSuccess) {
                        if (mListener != null) {
                            mListener.onAddResult(reserveSuccess);
                        }
                        // After a successful add for a pre-install download, a reservation is also
                        // made automatically.
                        if (reserveSuccess && mDownLoadItemDataWrapper.isPreInstallDownload()) {
                            DownloadButtonStyle.autoReserve(mDownLoadItemDataWrapper);
                        }
                    }
                }, mStat);
            }
        });
    }

    /**
     * Values of 100 or more are clamped, so 100.7 prints as 100.00%; values below 0 are not
     * clamped.
     */
    public String formatNumber(double value) {
        if (value >= 100) {
            value = 100;
        }
        return TWO_DECIMAL_POINT_DF.format(value) + "%";
    }

    /**
     * Animates the drawable and the percentage text from startProgress to targetProgress over 2000
     * ms, cancelling any running animation first. A falling target, such as 30 after 50, returns
     * with no change. Frames interpolate linearly: at fraction 0.5 from 20 to 60 the value is 40,
     * drawn as integer 40 and labelled 40.00%.
     */
    public void setProgressAnim(float targetProgress, float startProgress) {
        if (targetProgress - startProgress < 0) {
            return;
        }


        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(2000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float input = animation.getAnimatedFraction();
                float progress = startProgress + (targetProgress - startProgress) * input;
                mProgressDrawable.setProgress((int) progress);
                setBtnText(formatNumber(progress));
            }
        });
        mAnimator.start();
    }

    /**
     * Uses the same 2000 ms interpolation as setProgressAnim, and ofInt(0, 1) only drives the
     * timing because getAnimatedFraction still gives fractions from 0 to 1. When the state hides
     * the progress bar or is the decompressing state, the state text is set once here and frames
     * only move the drawable; otherwise each frame writes the percentage. The text parameter is
     * not read, and mUIInfo must be non-null, which updateView ensures before it calls
     * updateViewImpl.
     */
    public void setProgressText(float targetProgress, float startProgress, String text) {
        if (targetProgress - startProgress < 0) {
            return;
        }


        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(0, 1);
        mAnimator.setDuration(2000);
        // Comparing against one fixed state text decides whether the label stays fixed during the
        // animation.
        final boolean isDecompressing = "解压中".equals(mUIInfo.text);

        if (!mUIInfo.showProgressBar || isDecompressing) {
            setBtnText(mUIInfo.text);
        }

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float input = animation.getAnimatedFraction();
                float progress = startProgress + (targetProgress - startProgress) * input;
                mProgressDrawable.setProgress((int) progress);
                if (mUIInfo.showProgressBar && !isDecompressing) {
                    setBtnText(formatNumber(progress));
                }

            }
        });
        mAnimator.start();
    }

    /**
     * Blocks a download or upgrade click when a download record already exists, or when the game
     * is installed and needs no upgrade, and logs the reason; every other state passes.
     */
    private boolean preDownloadCheck(DownloadBtnConstant downloadBtnConstant) {
        if (downloadBtnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD
                || downloadBtnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE) {
            if (mDownLoadItemDataWrapper.getDownloadRecord() != null) {
                Logger2.e("GameBtn#preDownloadCheck#已经在下载了");
                DownloadStatReporter.logPreDownloadBreak(getDownLoadItemDataWrapper(), "已经在下载队列了", mStat, getBtnName(), true);
                return false;
            }
            if (mDownLoadItemDataWrapper.isInstalled() && !mDownLoadItemDataWrapper.needUpgrade()) {
                Logger2.e("GameBtn#preDownloadCheck#已经安装且不需更新");
                DownloadStatReporter.logPreDownloadBreak(getDownLoadItemDataWrapper(), "已经安装且不需更新", mStat, getBtnName(), true);
                return false;
            }
        }
        return true;
    }

    private void statClickEvent() {
        DownloadStatReporter.logClickEvent(getDownLoadItemDataWrapper(), mStat, getBtnName(), true);
    }

    /**
     * Builds the name used in stats from the state text, falling back to fixed download or upgrade
     * labels when that text is empty. In a download state, if the game's intervention has a
     * non-empty button text and accepts the current name as valid, a fixed intervention label
     * replaces the name. Returns an empty string when there is no state and no fallback applies.
     */
    public String getBtnName() {
        String btnText = mUIInfo != null ? mUIInfo.text : "";
        if (TextUtils.isEmpty(btnText) && mDownLoadItemDataWrapper != null) {
            if (mDownLoadItemDataWrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD) {
                btnText = "下载";
            } else if (mDownLoadItemDataWrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE) {
                btnText = "更新";
            }
        }
        if (mDownLoadItemDataWrapper != null && mDownLoadItemDataWrapper.getGame() != null) {
            if (DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD == mDownLoadItemDataWrapper.downloadState) {
                Game game = mDownLoadItemDataWrapper.getGame();
                OperationIntervention operationIntervention = game.operationIntervention;
                if (operationIntervention != null
                        && !TextUtils.isEmpty(operationIntervention.getNormalBtnText())
                        && game.operationIntervention.isValid(btnText)) {
                    btnText = "下载干预";
                }
            }
        }

        return btnText;
    }

    public DownLoadItemDataWrapper getDownLoadItemDataWrapper() {
        return mDownLoadItemDataWrapper;
    }

    /**
     * Every constructor runs init and then initDrawable, so the text child and all drawables exist
     * before any setData call.
     */
    public GameStatusButton(@NonNull Context context) {
        super(context);
        init();
        initDrawable();
    }

    public GameStatusButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        initDrawable();
    }

    public GameStatusButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initDrawable();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameStatusButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        initDrawable();
    }

    /**
     * Adds the only child, a centered text view; its size of 12 matches the default that
     * updateViewImpl restores when a state gives no size.
     */
    public void init() {
        mBtnText = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mBtnText.setTextColor(Color.WHITE);
        mBtnText.setTextSize(12);

        mBtnText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        addView(mBtnText, layoutParams);

    }


    /**
     * Builds a background that follows view state: pressed and unpressed gradients, a disable
     * gradient when the view is disabled, and 4 dp corners throughout.
     */
    private Drawable getDownloadGreenDrawable(Context context) {
        Drawable pressedDrawable = new DrawableCreator.Builder()
                .setGradientColor(context.getResources().getColor(R.color.color_green_gradient_press_start),
                        context.getResources().getColor(R.color.color_green_gradient_press_end))
                .setGradientAngle(0)
                .setCornersRadius(DensityUtil.dpToPx(context, 4))//dp
                .build();

        Drawable unPressedDrawable = new DrawableCreator.Builder()
                .setGradientColor(context.getResources().getColor(R.color.color_green_gradient_start),
                        context.getResources().getColor(R.color.color_green_gradient_end))
                .setGradientAngle(0)
                .setCornersRadius(DensityUtil.dpToPx(context, 4))//dp
                .build();

        return new DrawableCreator.Builder()
                .setShape(DrawableCreator.Shape.Rectangle)
                .setCornersRadius(DensityUtil.dpToPx(context, 4))//dp
                .setPressedDrawable(pressedDrawable)
                .setUnPressedDrawable(unPressedDrawable)
                .setUnEnabledDrawable(new DrawableCreator.Builder()
                        .setGradientColor(context.getResources().getColor(R.color.color_green_gradient_disable_start),
                                context.getResources().getColor(R.color.color_green_gradient_disable_end))
                        .setCornersRadius(DensityUtil.dpToPx(context, 4))//dp
                        .build())
                .build();

    }

    /**
     * Same structure as the green drawable but with orange gradients; the disabled layer reuses
     * the green disable colours, and the outer drawable sets no corner radius of its own.
     */
    private Drawable getDownloadOrangeDrawable(Context context) {
        Drawable pressedDrawable = new DrawableCreator.Builder()
                .setGradientColor(context.getResources().getColor(R.color.color_orange_gradient_press_start),
                        context.getResources().getColor(R.color.color_orange_gradient_press_end))
                .setGradientAngle(0)
                .setCornersRadius(DensityUtil.dpToPx(context, 4))//dp
                .build();

        Drawable unPressedDrawable = new DrawableCreator.Builder()
                .setGradientColor(context.getResources().getColor(R.color.color_orange_gradient_start),
                        context.getResources().getColor(R.color.color_orange_gradient_end))
                .setGradientAngle(0)
                .setCornersRadius(DensityUtil.dpToPx(context, 4))//dp
                .build();

        return new DrawableCreator.Builder()
                .setShape(DrawableCreator.Shape.Rectangle)
                .setPressedDrawable(pressedDrawable)
                .setUnPressedDrawable(unPressedDrawable)
                .setUnEnabledDrawable(new DrawableCreator.Builder()
                        .setGradientColor(context.getResources().getColor(R.color.color_green_gradient_disable_start),
                                context.getResources().getColor(R.color.color_green_gradient_disable_end))
                        .setCornersRadius(DensityUtil.dpToPx(context, 4))//dp
                        .build())
                .build();

    }

    /**
     * One progress drawable is shared by all progress states, while mDisableDrawable is a single
     * gradient with no pressed or disabled variants.
     */
    public void initDrawable() {
        Context context = getContext();
        mProgressDrawable = new ProgressDrawable();
        mOrangeDrawable = getDownloadOrangeDrawable(context);
        mGreenDrawable = getDownloadGreenDrawable(context);

        mDisableDrawable = new DrawableCreator.Builder()
                .setGradientColor(context.getResources().getColor(R.color.color_green_gradient_disable_start),
                        context.getResources().getColor(R.color.color_green_gradient_disable_end))
                .setCornersRadius(DensityUtil.dpToPx(context, 4))//dp
                .build();

    }

    /**
     * Registering on attach and unregistering on detach means only attached views get
     * notifications; the refresh here repaints any changes made while the view was detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ButtonStateHelper.registerNotifications(this);
        updateData();
        updateView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButtonStateHelper.unregisterNotifications(this);
        // Cancelling stops animation frames from writing into the drawable and text after detach.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * Refreshes the wrapper in place through ForegroundDownloadRecordCenter, for either a
     * game-backed or a record-only wrapper; with a proxy, the proxy does this instead. A button
     * style of 4 first rewrites the game's itemButtonStyle to 1.
     */
    public void updateData() {
        if (mProxy != null) {
            mProxy.updateData();
        } else {
            if (mDownLoadItemDataWrapper != null && mDownLoadItemDataWrapper.getGame() != null) {
                if (mDownLoadItemDataWrapper.getBtnStyle() == 4) {
                    mDownLoadItemDataWrapper.getGame().base.itemButtonStyle = 1;
                }
                ForegroundDownloadRecordCenter.getInstance().update(mDownLoadItemDataWrapper);
            } else if (mDownLoadItemDataWrapper != null && mDownLoadItemDataWrapper.getDownloadRecord() != null) {
                ForegroundDownloadRecordCenter.getInstance().update(mDownLoadItemDataWrapper);
            }
        }
    }

    /**
     * Recomputes mUIInfo and paints it, returning without painting when there is no wrapper or no
     * state. Styles 2 and 3 skip the listener's download info callback; every other style reports
     * the net type and hint.
     */
    public void updateView() {
        if (mDownLoadItemDataWrapper == null) {
            return;
        }
        if (mProxy != null) {
            mUIInfo = mProxy.getDownloadBtnInfo();
        } else {
            mUIInfo = ButtonStateHelper.getButtonState(mDownLoadItemDataWrapper);
        }
        if (mUIInfo == null) {
            return;
        }
        updateViewImpl(mUIInfo, this);
        int style = mUIInfo.style;
        if (style != 2 && style != 3) {
            if (mListener != null) {
                mListener.onDownloadInfoChange(mUIInfo.netType, mUIInfo.hint);
            }
        }
    }

    public void setBtnEnable(boolean enable) {
        mBtnText.setEnabled(enable);
    }

    public void setBtnText(CharSequence text) {
        mBtnText.setText(text);
    }

    public void setBtnTextColor(@ColorInt int color) {
        mBtnText.setTextColor(color);
    }

    /**
     * Chooses background, text and colour by style. Styles 2 and 3 use orange with the state text.
     * Any other style with progress 0 or more uses the progress drawable and animates from
     * mLastProgress. With negative progress, style 1 gets green, 4 the disable drawable and
     * anything else orange. A non-zero hintIndex is used directly as the text colour.
     */
    public void updateViewImpl(ButtonState downloadBtnInfo, View button) {
        button.setEnabled(downloadBtnInfo.enabled);
        int style = downloadBtnInfo.style;


        if (style == 2) {
            mNormalDrawable = mOrangeDrawable;
            button.setBackground(mNormalDrawable);
            setBtnText(downloadBtnInfo.text);
            setBtnTextColor(Color.WHITE);
        } else if (style == 3) {
            setBtnEnable(downloadBtnInfo.enabled);
            mNormalDrawable = mOrangeDrawable;
            button.setBackground(mNormalDrawable);
            setBtnTextColor(Color.parseColor("#D9919499"));
            setBtnText(downloadBtnInfo.text);
        } else {
            if (downloadBtnInfo.progress >= 0) {
                button.setBackground(mProgressDrawable);
                setProgressText(downloadBtnInfo.progress, mLastProgress, downloadBtnInfo.text);
                // Stored after the animation starts so the next state animates from here; a lower
                // next value makes setProgressText skip its animation, but this field still drops
                // to that value.
                mLastProgress = downloadBtnInfo.progress;
                if (downloadBtnInfo.hintIndex != 0) {
                    setBtnTextColor(downloadBtnInfo.hintIndex);
                } else {
                    setBtnTextColor(downloadBtnInfo.enabled ? Color.WHITE : Color.parseColor("#919499"));
                }
            } else {
                if (style == 1) {
                    mNormalDrawable = mGreenDrawable;
                    setBtnTextColor(Color.WHITE);
                } else if (style == 4) {
                    mNormalDrawable = mDisableDrawable;
                    setBtnTextColor(Color.parseColor("#919499"));
                } else {
                    mNormalDrawable = mOrangeDrawable;
                    setBtnTextColor(downloadBtnInfo.enabled ? Color.WHITE : Color.parseColor("#919499"));
                }
                // end() jumps a running animation to its last frame before the drawable is reset
                // to 0 and the state text is written, so no later frame can overwrite them.
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.end();
                }
                mProgressDrawable.setProgress(0);
                button.setBackground(mNormalDrawable);
                setBtnText(downloadBtnInfo.text);
            }
        }

        // GameStatusBigButton keeps its own text size; other buttons use the state's size, or 12
        // when that size is 0 or less.
        if (!(this instanceof GameStatusBigButton)) {
            if (downloadBtnInfo.textSize > 0f) {
                mBtnText.setTextSize(downloadBtnInfo.textSize);
            } else {
                mBtnText.setTextSize(12);
            }
        }
    }

    /**
     * ButtonStateHelper applies the notification to the wrapper, then the view repaints; any
     * exception is swallowed and handling stops there.
     */
    @Override
    public void onNotify(Notification2 notification) {
        try {
            ButtonStateHelper.handleNotification(notification, mDownLoadItemDataWrapper);
            updateView();
        } catch (Exception e) {
            return;
        }
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.mButtonClickListener = listener;
    }


    /**
     * Only a game in state 6 with a pre-download package gets a proxy, and a new proxy is created
     * on each call; every other game gets null and uses the default path.
     */
    @Nullable
    public GameStatusButtonProxy tryObtainProxy(Game game) {
        if (game.getGameState() == 6
                && game.preDownPackage != null) {
            //预下载按钮代理
            return new PreDownloadGameStatusButtonProxy(this);
        }
        return null;
    }

    /**
     * Record-based data never chooses a proxy, so any proxy from an earlier setData call is
     * dropped, and no button scene is set.
     */
    public void setData(DownloadRecord record, Bundle stat, DownloadInfoListener listener) {
        if (record == null) {
            return;
        }
        mStat = stat;
        mDownLoadItemDataWrapper = DownLoadItemDataWrapper.wrapper(record);
        mListener = listener;
        mProxy = null;
        updateData();
        updateView();
        updateListener();
        if (mUIInfo != null) {
            final String btnText = mUIInfo.text;
            DownloadBtnConstant downloadBtnConstant = mDownLoadItemDataWrapper.downloadState;
            statButtonShow(record.gameId, downloadBtnConstant);
            DownloadStatReporter.reportStat(mBtnText, mDownLoadItemDataWrapper, stat, btnText);
        }
    }
}
