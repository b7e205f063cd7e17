package pullupapi;

import auth.AuthResult;
import pullup.VideoCallback;
import pullupmodel.PullUpFailure;

/**
 * A pull-up callback that gets a failure as a {@link PullUpFailure}.
 */
public abstract class NewPullUpListener implements VideoCallback {

    public abstract void onPullUpFail(PullUpFailure failure);

    @Override
    public void onPullUpFailed(AuthResult result) {
        onPullUpFail(new PullUpFailure(result.code, result.message));
    }
}
