/*
 * Shared follow and unfollow logic for any FollowButton. attachToFollowButton stores the user, the
 * button and the stat map, brings the button's display in line with the user, and installs a click
 * listener. That listener sends an add or cancel message through the message broker, and the
 * result updates user.followed and calls the button's handle methods. As an INotify registered for
 * relationship state changes, onNotify also applies follow changes made elsewhere and re-applies
 * the status. attachToFollowButton must run before a click or a notification, because both read
 * mUser.
 */
package cn.brivovia.gamemanager.business.common.user;

import android.os.Bundle;
import android.view.View;

import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.relationship.FollowUserResult;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import bundle.BundleUtils;

import follow.FollowButton;

import java.util.HashMap;

public class FollowUserButtonBehavior implements INotify {

    private User mUser;
    private FollowButton mFollowBtn;
    /**
     * Holds the followed state last pushed to the button by setButtonStatus; isButtonStatusRight
     * compares it with mUser.followed to detect a stale display.
     */
    private boolean mRealFollowed;
    private HashMap<String, Object> mStatMap = null;

    public void attachToFollowButton(FollowButton followBtn, final User user, HashMap<String, Object> statMap) {
        if (user == null || followBtn == null) {
            return;
        }

        // Unregistering before registering means repeated attach calls do not depend on whether
        // the behavior was already registered.
        unregisterNotify();
        registerNotify();

        mStatMap = statMap;

        mFollowBtn = followBtn;
        // The status is re-applied when the user differs by equals or when the display no longer
        // matches the flag; for the same user with a matching display, the button is left as it
        // is.
        boolean sameUser = mUser != null && mUser.equals(user);
        mUser = user;
        if (!sameUser || !isButtonStatusRight()) {
            setButtonStatus();
        }

        // This replaces any earlier listener, so rebinding to another user takes effect on the
        // next tap.
        mFollowBtn.getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hidden buttons ignore clicks, for example CircleFollowButton in its followed
                // state.
                if (v.getVisibility() != View.VISIBLE) {
                    return;
                }
                // A click log is sent only for follow attempts; the success log is added later,
                // when the result arrives.
                if (!mUser.followed) {
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs(mStatMap)
                            .commit();
                }

                Bundle sendBundle = new Bundle();
                sendBundle.putLong("targetUcid", mUser.ucid);

                // The current flag picks the message: a followed user gets the cancel message, any
                // other gets the add message.
                String eventId = mUser.followed ? "sns_relationship_follow_user_cancel" : "sns_relationship_follow_user_add";
                MsgBrokerFacade.INSTANCE.sendMessageForResult(eventId, sendBundle, new IResultListener() {
                    @Override
                    public void onResult(Bundle bundle) {

                        long targetUcid = BundleUtils.getLong(bundle, "targetUcid");
                        FollowUserResult result = bundle.getParcelable("key_bundle_relationship_result");

                        // A result for a different ucid is dropped, for example when the button
                        // was rebound while the request was in flight. A missing result object is
                        // dropped too.
                        if (targetUcid != mUser.ucid || result == null) {
                            return;
                        }

                        final boolean oldFollowedStatus = mUser.followed;
                        final int state = result.state;
                        // A state of 1, 3 or 9 counts as followed; any other state counts as not
                        // followed.
                        final boolean newFollowedStatus = state == 1 || state == 3 || state == 9;
                        if (oldFollowedStatus == newFollowedStatus) {
                            return;
                        }
                        mUser.followed = newFollowedStatus;

                        // The direction of the change picks the callback. mRealFollowed is not
                        // updated here, so isButtonStatusRight returns false until setButtonStatus
                        // next runs, and a matching state-change notification will still re-apply
                        // the status.
                        if (oldFollowedStatus) {
                            mFollowBtn.handleUnFollowSuccess();
                        } else {
                            BizLogBuilder.make("click").eventOfItemClick()
                                    .setArgs(mStatMap)
                                    .setArgs("status", "success")
                                    .commit();
                            mFollowBtn.handleFollowSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false when no user is bound.
     */
    public boolean isButtonStatusRight() {
        return mUser != null && mRealFollowed == mUser.followed;
    }

    @Override
    public void onNotify(Notification2 notification2) {
        // Only the relationship state-change notification is handled, and it dereferences mUser,
        // so a user must already be attached.
        if ("sns_relationship_follow_unfollow_user_state_change".equals(notification2.name)) {
            Bundle bundle = notification2.bundle;
            long targetUcid = BundleUtils.getLong(bundle, "targetUcid");
            FollowUserResult result = bundle.getParcelable("key_bundle_relationship_result");


            if (targetUcid != mUser.ucid || result == null) {
                return;
            }

            final boolean oldFollowedStatus = mUser.followed;
            final int state = result.state;
            final boolean newFollowedStatus = state == 1 || state == 3 || state == 9;
            // Returns early only when the flag is unchanged and the display already matches.
            // Otherwise the flag is set and the full status is re-applied, which also refreshes
            // mRealFollowed.
            if (oldFollowedStatus == newFollowedStatus && isButtonStatusRight()) {
                return;
            }

            mUser.followed = newFollowedStatus;
            setButtonStatus();
        }
    }

    public void registerNotify() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("sns_relationship_follow_unfollow_user_state_change", this);
    }

    /**
     * Reads mUser and mFollowBtn, which are both set by attachToFollowButton.
     */
    public void setButtonStatus() {
        if (mUser.followed) {
            mFollowBtn.setFollowStatus();
            mRealFollowed = true;
        } else {
            mFollowBtn.setUnFollowStatus();
            mRealFollowed = false;
        }
    }

    public void unregisterNotify() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("sns_relationship_follow_unfollow_user_state_change", this);
    }
}
