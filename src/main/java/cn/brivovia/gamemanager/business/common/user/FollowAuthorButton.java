/*
 * Text follow button with a small leading icon, driven by a FollowUserButtonBehavior. setData
 * binds the behavior to this view and a user. The behavior then calls setFollowStatus or
 * setUnFollowStatus for the initial state, and the handle methods after a click result. Both
 * methods in each pair apply the same style. The behavior is registered for relationship
 * notifications on window attach and unregistered on detach, and it stays null until setData
 * receives a non-null user.
 */
package cn.brivovia.gamemanager.business.common.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.library.util.DrawableUtils;

import follow.FollowButton;

import java.util.HashMap;

import ui2.DensityUtils;

@SuppressLint("AppCompatCustomView")
public class FollowAuthorButton extends TextView implements FollowButton {

    public FollowUserButtonBehavior behavior;

    public FollowAuthorButton(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * setCompoundDrawables needs explicit bounds, so the icon is sized to a square of dpSize
     * converted to pixels; for example, 12dp at density 3 gives 36 by 36 px. If no drawable loads,
     * null is returned and the label shows no icon.
     */
    private Drawable createIconDrawable(@DrawableRes int resId, int dpSize) {
        Drawable icon = DrawableUtils.getDrawable(getContext(), resId);
        int realSize = DensityUtils.dpToPx(getContext(), dpSize);
        if (null != icon) {
            icon.setBounds(0, 0, realSize, realSize);
        }
        return icon;
    }

    private void applyFollowedStyle() {
        // Followed style: grey text with the followed icon on the left.
        setText("已关注");
        setTextColor(getResources().getColor(cn.brivovia.gamemanager.business.common.R.color.color_main_grey_4));
        setCompoundDrawables(createIconDrawable(cn.brivovia.gamemanager.business.common.R.drawable.ic_ng_personalhomepage__fanspage_followed_icon, 12), null, null, null);
    }

    private void applyUnfollowedStyle() {
        // Unfollowed style: orange text with the follow icon on the left.
        setText("关注楼主");
        setTextColor(getResources().getColor(cn.brivovia.gamemanager.business.common.R.color.color_main_orange));
        setCompoundDrawables(createIconDrawable(cn.brivovia.gamemanager.business.common.R.drawable.ic_ng_personalhomepage__fanspage_follow_icon, 12), null, null, null);
    }

    @Override
    public void handleFollowSuccess() {
        applyFollowedStyle();
    }

    @Override
    public void handleUnFollowSuccess() {
        applyUnfollowedStyle();
    }

    public FollowAuthorButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowAuthorButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (behavior != null) {
            behavior.registerNotify();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (behavior != null) {
            behavior.unregisterNotify();
        }
    }

    /**
     * A null user is ignored and any earlier binding is kept. The same behavior instance is reused
     * across calls, and this button takes no listener and no style option.
     */
    public void setData(User user, HashMap<String, Object> statMap) {
        if (user == null) {
            return;
        }

        if (behavior == null) {
            behavior = new FollowUserButtonBehavior();
        }
        behavior.attachToFollowButton(this, user, statMap);
    }

    @Override
    public void setFollowStatus() {
        applyFollowedStyle();
    }

    @Override
    public void setUnFollowStatus() {
        applyUnfollowedStyle();
    }
}
