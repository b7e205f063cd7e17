/*
 * Toolbar download button that shows a circle icon, a moving arrow and a count badge, and keeps
 * the badge in step with the download record count. Attaching registers four notification names
 * and fetches the count on a worker thread, then applies it on the main thread; detaching
 * unregisters the same names. onNotify either turns the badge off or refetches the count, and a
 * fly-animation-end notification also plays the arrow and badge animations. Whether the badge may
 * show is held in the static mShowTipIcon, which every instance shares and which is persisted
 * under prefs_toolbar_download_tips_flag.
 */
package cn.brivovia.library.uilib.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;

import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.util.ColorUtils;
import cn.brivovia.library.util.DrawableUtils;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import anim.AnimationInterpolator;

import ui2.DensityUtils;

public class ActionDownloadManagerButton extends FrameLayout implements INotify {

    /**
     * Split point of both evaluators: fractions up to 0.67 are the first phase and the remaining
     * 0.33 is the second.
     */
    private static final float SHED = 0.67f;
    /**
     * Arrow travel in pixels (17.5dp); it is static, so each init overwrites it using the density
     * of the latest context.
     */
    private static float MOVEDISTANCE;

    public int mStartColor = Color.parseColor("#FFFFFFFF");
    public int mEndColor = Color.parseColor("#FF333333");
    /**
     * Last count fetched from the broker; a new fetch is compared with it to decide whether a
     * hidden badge comes back.
     */
    private int mDownloadRecordCount;
    private ImageView mIvDownloadIcon, mIvDownloadArrow;
    /**
     * Both animators are built lazily on the first play and then reused, so later plays start the
     * same instances again.
     */
    private ValueAnimator animatorTips;
    private ValueAnimator animatorArrow;
    private TextView mTipsIcon;
    /**
     * Static: only the first instance created in the process reads the persisted flag, and later
     * instances share whatever mShowTipIcon holds at that point.
     */
    private static boolean mIsFirst = true;
    private static boolean mShowTipIcon = true;

    public ActionDownloadManagerButton(Context context) {
        this(context, null);
    }

    public ActionDownloadManagerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionDownloadManagerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_download_mananger_button_layout, this, true);
        mTipsIcon = rootView.findViewById(R.id.tv_tips_icon);
        mTipsIcon.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_more_icon));

        mIvDownloadIcon = rootView.findViewById(R.id.image);
        mIvDownloadIcon.setImageResource(R.drawable.ic_ng_toolbar_download_icon_circle);
        mIvDownloadArrow = rootView.findViewById(R.id.iv_download_arrow);
        mIvDownloadArrow.setImageResource(R.drawable.ic_ng_toolbar_download_icon_arrow);
        MOVEDISTANCE = DensityUtils.dpToPx(getContext(), 17.5f);
        if (mIsFirst) {
            mIsFirst = false;
            mShowTipIcon = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_toolbar_download_tips_flag", true);
        }
    }

    private boolean isFragmentForegorund() {
        return false;
    }

    private void playAddDownloadAnimation() {
        if (animatorArrow == null) {
            // The single value given here is ignored, because the custom evaluator below computes
            // the offset from the fraction alone.
            animatorArrow = ValueAnimator.ofFloat(0f);
            animatorArrow.setDuration(750);
            animatorArrow.setInterpolator(new AnimationInterpolator());
            // Arrow moves down, then comes back from above to its origin
            animatorArrow.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    // Example with MOVEDISTANCE = D: fraction 0 gives 0, 0.335 gives 0.5D and 0.67
                    // gives D (downward). Just past 0.67 the value jumps to -D (above the origin)
                    // and it reaches 0 again at fraction 1.
                    if (fraction <= SHED) {
                        return (1 - (SHED - fraction) / SHED) * MOVEDISTANCE;
                    } else {
                        return (1 - (fraction - SHED) / (1 - SHED)) * (-MOVEDISTANCE);
                    }
                }
            });
            animatorArrow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float arrowDistance = (Float) animation.getAnimatedValue();
                    ViewCompat.setTranslationY(mIvDownloadArrow, arrowDistance);
                }
            });
        }

        if (animatorTips == null) {
            // With a 500ms duration and a 500ms delay, the badge pop starts 500ms into the 750ms
            // arrow move and ends 250ms after it.
            animatorTips = ValueAnimator.ofFloat(0, 100f);
            animatorTips.setDuration(500);
            animatorTips.setInterpolator(new LinearInterpolator());
            animatorTips.setStartDelay(500);
            // Tip badge scales up to 1.2, then settles back to 1.0
            animatorTips.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    // Scale rises from 0 to 1.2 by fraction 0.67 (0.6 at 0.335) and then falls
                    // linearly to 1.0 at fraction 1, so the badge overshoots and settles.
                    if (fraction <= SHED) {
                        return (1 - (SHED - fraction) / SHED) * 1.2f;
                    } else {
                        return ((1.2f) - (fraction - SHED) / (1 - SHED) * 0.2f);
                    }
                }
            });
            animatorTips.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = (float) animation.getAnimatedValue();
                    ViewCompat.setScaleX(mTipsIcon, animatedFraction);
                    ViewCompat.setScaleY(mTipsIcon, animatedFraction);
                }
            });
            animatorTips.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The badge is made visible and its text refreshed as the animation starts; a
                    // count of 0 leaves the old text in place.
                    mTipsIcon.setVisibility(View.VISIBLE);
                    if (mDownloadRecordCount > 0) {
                        if (mDownloadRecordCount > 99) {
                            mTipsIcon.setText("99+");
                        } else {
                            mTipsIcon.setText(mDownloadRecordCount + "");
                        }
                    }
                }
            });
        }
        animatorArrow.start();
        animatorTips.start();
    }

    /**
     * Tints the circle and the arrow with the same color; the badge keeps its own background.
     */
    public void setColor(@ColorInt int color) {
        setDrawableColor(mIvDownloadIcon.getDrawable(), color);
        setDrawableColor(mIvDownloadArrow.getDrawable(), color);
    }

    private void setDrawableColor(Drawable drawable, int color) {
        DrawableUtils.tintDrawable(drawable, color);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_download_num_notify", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_hide_download_num_tips", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_download_event_new_download_task", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_download_fly_animation_end", this);
        // The broker call is synchronous, so it runs on a worker thread, and the result is posted
        // back to the main thread because Android views may only be changed there.
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("download_biz_get_download_record");
                // Bundle.getInt returns 0 when count is absent, and a count of 0 hides the badge.
                final int count = bundle.getInt("count");
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadRecordCount = count;
                        // With the badge turned off, the count is still stored but the badge stays
                        // hidden.
                        if (mShowTipIcon) {
                            setTipsNum(mDownloadRecordCount);
                        } else {
                            setTipsNum(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Caps the text: 5 shows "5" and 150 shows "99+". Zero or a negative count hides the badge
     * with GONE, so it takes no space in the layout.
     */
    private void setTipsNum(int count) {
        if (mTipsIcon == null) {
            return;
        }
        if (count > 0) {
            if (count > 99) {
                mTipsIcon.setText("99+");
            } else {
                mTipsIcon.setText(count + "");
            }
            mTipsIcon.setVisibility(View.VISIBLE);
        } else {
            mTipsIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the four registrations in onAttachedToWindow, so a detached button stops
        // receiving notifications.
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_download_num_notify", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_hide_download_num_tips", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_download_event_new_download_task", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_download_fly_animation_end", this);
    }

    @Override
    public void onNotify(final Notification2 notification) {
        final String name = notification.name;

        // The flag is written to storage only when it actually changes, which saves a write when
        // it is already off.
        if ("base_biz_hide_download_num_tips".equals(name)) {
            if (mShowTipIcon) {
                SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_toolbar_download_tips_flag", false);
            }
            mShowTipIcon = false;
            setTipsNum(0);
        } else {
            // Every other registered notification refetches the count the same way as on attach.
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("download_biz_get_download_record");
                    final int count = bundle.getInt("count");
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // A count that has not grown keeps a hidden badge hidden. For example,
                            // stored 3 and fetched 3 stays hidden, while fetched 4 goes to the
                            // else branch.
                            if (mDownloadRecordCount >= count && !mShowTipIcon) {
                                setTipsNum(0);
                                mDownloadRecordCount = count;
                            } else {
                                // isFragmentForegorund returns false, so the new count is stored,
                                // the flag is switched back on and persisted, and the badge shows
                                // the count.
                                boolean foreground = isFragmentForegorund();
                                if (!foreground) {
                                    mDownloadRecordCount = count;
                                    if (!mShowTipIcon) {
                                        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_toolbar_download_tips_flag", true);
                                    }
                                    mShowTipIcon = true;
                                    setTipsNum(mDownloadRecordCount);
                                }

                                // Only the fly-animation-end notification plays the arrow and
                                // badge animation, and it does so after the badge state above has
                                // been set.
                                if ("base_biz_download_fly_animation_end".equals(name)) {
                                    if (foreground) {
                                        mDownloadRecordCount = count;
                                        mShowTipIcon = true;
                                    }
                                    playAddDownloadAnimation();
                                }
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Sets only the blend color; the drawables change on the next setTranslateColor call.
     */
    public void setEndColor(int color) {
        this.mEndColor = color;
    }

    /**
     * Blends mEndColor and mStartColor by fraction through ColorUtils.blendArgb and tints both
     * drawables with the result.
     */
    public void setTranslateColor(float fraction) {
        int currentColor = ColorUtils.blendArgb(mEndColor, mStartColor, fraction);
        setDrawableColor(mIvDownloadIcon.getDrawable(), currentColor);
        setDrawableColor(mIvDownloadArrow.getDrawable(), currentColor);
    }


}
