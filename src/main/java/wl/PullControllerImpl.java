package wl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the touches on the target. A drag that goes on past the start or the end of the list
 * moves the list by half the finger's way (PULL_START, PULL_END); letting go reports RELEASE with
 * the last offset and springs the list back, then IDLE.
 */
public class PullControllerImpl implements PullController, View.OnTouchListener {

    private static final float DAMPING = 0.5f;
    private static final long SPRING_BACK_MS = 200;

    private final RecyclerTarget mTarget;
    private PullListener mListener;
    private PullState mLastState = new PullState(PullState.IDLE, 0f);
    private float mLastPos;
    private boolean mHasLastPos;
    private float mOffset;
    private int mState = PullState.IDLE;
    private ValueAnimator mSpringBack;

    public PullControllerImpl(RecyclerTarget target) {
        mTarget = target;
        target.getView().setOnTouchListener(this);
    }

    @Override
    public void setListener(PullListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float pos = mTarget.isHorizontal() ? event.getRawX() : event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelSpringBack();
                mLastPos = pos;
                mHasLastPos = true;
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (!mHasLastPos) {
                    mLastPos = pos;
                    mHasLastPos = true;
                    return false;
                }
                float delta = pos - mLastPos;
                mLastPos = pos;
                if (mState == PullState.IDLE) {
                    if (delta < 0 && mTarget.isAtEnd()) {
                        mState = PullState.PULL_END;
                    } else if (delta > 0 && mTarget.isAtStart()) {
                        mState = PullState.PULL_START;
                    } else {
                        return false;
                    }
                }
                float offset = mOffset + delta * DAMPING;
                // Pulled back over the edge: the list scrolls normally again.
                if ((mState == PullState.PULL_END && offset >= 0) || (mState == PullState.PULL_START && offset <= 0)) {
                    mOffset = 0f;
                    mTarget.setOffset(0f);
                    changeState(PullState.IDLE, 0f);
                    return false;
                }
                mOffset = offset;
                mTarget.setOffset(offset);
                changeState(mState, offset);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHasLastPos = false;
                if (mState == PullState.PULL_START || mState == PullState.PULL_END) {
                    changeState(PullState.RELEASE, mOffset);
                    springBack();
                    return true;
                }
                return false;
            default:
                return mState == PullState.PULL_START || mState == PullState.PULL_END;
        }
    }

    private void changeState(int state, float offset) {
        PullState last = mLastState;
        mState = state;
        mLastState = new PullState(state, offset);
        if (mListener != null) {
            mListener.onPullStateChanged(last, state, offset);
        }
    }

    private void springBack() {
        mSpringBack = ValueAnimator.ofFloat(mOffset, 0f);
        mSpringBack.setDuration(SPRING_BACK_MS);
        mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                mTarget.setOffset(mOffset);
            }
        });
        mSpringBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mOffset = 0f;
                mTarget.setOffset(0f);
                changeState(PullState.IDLE, 0f);
            }
        });
        mSpringBack.start();
    }

    private void cancelSpringBack() {
        if (mSpringBack != null && mSpringBack.isRunning()) {
            mSpringBack.cancel();
        }
    }
}
