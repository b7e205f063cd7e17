// Stand-in for androidx.asynclayoutinflater.view.AsyncLayoutInflater: inflates a layout later, on the main looper,
// and hands the view to the listener (views are made on the main thread here, not on a worker).
package androidx.asynclayoutinflater.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class AsyncLayoutInflater {

    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resid, ViewGroup parent);
    }

    private final LayoutInflater mInflater;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AsyncLayoutInflater(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void inflate(int resid, ViewGroup parent, OnInflateFinishedListener callback) {
        if (callback == null) {
            throw new NullPointerException("callback argument may not be null!");
        }
        mHandler.post(() -> {
            View view = mInflater.inflate(resid, parent, false);
            callback.onInflateFinished(view, resid, parent);
        });
    }
}
