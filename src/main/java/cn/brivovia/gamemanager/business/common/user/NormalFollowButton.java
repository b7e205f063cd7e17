/*
 * Text follow button with two style schemes, driven by a FollowUserButtonBehavior. setData records
 * the scheme flag and then binds the behavior, which calls the status and handle methods; each of
 * these applies the followed or unfollowed style. On window attach the button registers the
 * behavior and re-applies the status if the behavior reports a display mismatch, and on detach it
 * unregisters.
 */
package cn.brivovia.gamemanager.business.common.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.model.user.User;

import app.ui.style.ButtonStyles;

import follow.FollowButton;

import java.util.HashMap;

@SuppressLint("AppCompatCustomView")
public class NormalFollowButton extends TextView implements FollowButton {

    public FollowUserButtonBehavior behavior;

    /**
     * True gives a grey-stroke followed look and a filled orange unfollowed look with white text.
     * False uses stroke backgrounds in grey or orange with matching themed text colors. The flag
     * is read only when a style is applied, so changing it directly has no visible effect until
     * the next status call.
     */
    public boolean useAltStyle;

    public NormalFollowButton(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    private void applyFollowedStyle() {
        setText("已关注");
        if (useAltStyle) {
            setBackground(ButtonStyles.greyStrokeBackground(getContext()));
            setTextColor(ButtonStyles.grayTextColorList());
        } else {
            setBackground(ButtonStyles.strokeButtonBackground(getContext(), R.color.color_main_grey_4));
            setTextColor(ButtonStyles.themedColorList(getContext(), R.color.color_main_grey_4));
        }
    }

    private void applyUnfollowedStyle() {
        setText("+ 关注");
        if (useAltStyle) {
            setBackground(ButtonStyles.orangeButtonBackground(getContext()));
            setTextColor(ButtonStyles.whiteTextColorList());
        } else {
            setBackground(ButtonStyles.strokeButtonBackground(getContext(), R.color.color_main_orange));
            setTextColor(ButtonStyles.themedColorList(getContext(), R.color.color_main_orange));
        }
    }

    @Override
    public void handleFollowSuccess() {
        applyFollowedStyle();
    }

    @Override
    public void handleUnFollowSuccess() {
        applyUnfollowedStyle();
    }

    public NormalFollowButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalFollowButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (behavior != null) {
            behavior.registerNotify();
            // Catches state changes the display missed while the view was detached, and also the
            // case after a click result, which leaves the recorded display state untouched.
            if (!behavior.isButtonStatusRight()) {
                behavior.setButtonStatus();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (behavior != null) {
            behavior.unregisterNotify();
        }
    }

    public void setData(User user, HashMap<String, Object> statMap) {
        // Defaults to the alternate style.
        setData(user, statMap, true);
    }

    public void setData(User user, HashMap<String, Object> statMap, boolean useAltStyle) {
        if (user == null) {
            return;
        }

        if (behavior == null) {
            behavior = new FollowUserButtonBehavior();
        }
        // Set before attaching, because attaching may apply a style that reads this flag.
        this.useAltStyle = useAltStyle;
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
