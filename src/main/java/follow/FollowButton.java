package follow;

import android.view.View;

/**
 * A button that follows a user and shows whether the user is followed (see
 * FollowUserButtonBehavior, which drives it).
 */
public interface FollowButton {

    View getView();

    /** Shows the followed state. */
    void setFollowStatus();

    /** Shows the not-followed state. */
    void setUnFollowStatus();

    /** A follow request just succeeded. */
    void handleFollowSuccess();

    /** An unfollow request just succeeded. */
    void handleUnFollowSuccess();
}
