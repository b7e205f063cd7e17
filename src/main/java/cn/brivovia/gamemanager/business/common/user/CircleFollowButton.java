/*
 * Lottie-animated follow button that hands all follow logic to a FollowUserButtonBehavior. setData
 * picks an animation asset by type, creates or reuses the behavior, and binds it to this view and
 * the user. The behavior then calls back into setFollowStatus, setUnFollowStatus and the two
 * handle methods. A successful follow plays the animation and disables the button, and the
 * followed state hides it. Window attach and detach register and unregister the behavior for
 * relationship notifications.
 */
package cn.brivovia.gamemanager.business.common.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.model.user.User;

import follow.FollowButton;

import java.util.HashMap;

public class CircleFollowButton extends RTLottieAnimationView implements FollowButton {


    /**
     * Null until setData first receives a non-null user; the window callbacks skip it while it is
     * null.
     */
    public FollowUserButtonBehavior mBehavior;
    /**
     * Optional and may be null; it is replaced on each setData call that gets past the null-user
     * check.
     */
    public FollowListener mListener;

    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_CIRCLE_RADIUS_RECT = 2;

    public interface FollowListener {
        void onFollowSuccess();

        void onUnFollowSuccess();
    }

    public CircleFollowButton(@NonNull Context context) {
        super(context);
        init();
    }

    @Override
    public void handleFollowSuccess() {
        // Disabling the view stops further taps from reaching the behavior's click listener while
        // the follow animation plays.
        playAnimation();
        setEnabled(false);

        if (mListener != null) {
            mListener.onFollowSuccess();
        }
    }

    @Override
    public void handleUnFollowSuccess() {
        if (mListener != null) {
            mListener.onUnFollowSuccess();
        }
    }

    public CircleFollowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleFollowButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBehavior != null) {
            mBehavior.registerNotify();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBehavior != null) {
            mBehavior.unregisterNotify();
        }
    }

    /**
     * The type only chooses the animation asset, and any other type value keeps the current
     * animation. A null user returns after the asset is set, so any earlier binding stays in
     * place.
     */
    public void setData(User user, FollowListener listener, HashMap<String, Object> statMap, int type) {
        if(type == TYPE_CIRCLE) {
            setAnimation("lottie/ng_followpage_follow_btn.json");
        } else if (type == TYPE_CIRCLE_RADIUS_RECT) {
            setAnimation("lottie/ng_video_page_follow_btn.json");
        }

        if (user == null) {
            return;
        }

        if (mBehavior == null) {
            mBehavior = new FollowUserButtonBehavior();
        }
        mListener = listener;
        mBehavior.attachToFollowButton(this, user, statMap);
        mBehavior.unregisterNotify();
        mBehavior.registerNotify();
    }

    public void setData(User user, FollowListener listener, HashMap<String, Object> statMap) {
        setData(user, listener, statMap, TYPE_CIRCLE);
    }

    @Override
    public void setFollowStatus() {
        // INVISIBLE keeps the view's layout space, and the behavior's click listener also ignores
        // taps on views that are not visible.
        setVisibility(View.INVISIBLE);
        setEnabled(false);
    }

    @Override
    public void setUnFollowStatus() {
        setVisibility(View.VISIBLE);
        // Rewinds the animation to its first frame so that a later follow plays it from the start.
        setProgress(0);
        setEnabled(true);
    }
}
