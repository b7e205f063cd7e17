package pullupapi;

import auth.AuthResult;
import pullup.PullUpListener;
import pullupmodel.PullUpFailure;

/**
 * A pull-up callback that gets a failure as a {@link PullUpFailure}.
 */
public abstract class NewPullUpListener implements PullUpListener {

    public abstract void onPullUpFail(PullUpFailure failure);

    @Override
    public void onPullUpFailed(AuthResult result) {
        onPullUpFail(new PullUpFailure(result.code, result.message));
    }
}
