package cancel;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * The install page is see-through and waits on the system installer. A tap on it once the
 * installer is gone means the user left the install: the page closes.
 */
public class CancelInstallingHelper {

    private final Activity mActivity;
    private boolean mDownInside;

    public CancelInstallingHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * @return true, the page takes every touch
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownInside = true;
                break;
            case MotionEvent.ACTION_UP:
                if (mDownInside && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
                mDownInside = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownInside = false;
                break;
            default:
                break;
        }
        return true;
    }
}
