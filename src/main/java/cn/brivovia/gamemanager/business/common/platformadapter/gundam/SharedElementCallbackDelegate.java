/*
 * Wraps a SharedElementCallback that a provider hands out on demand, so a fragment can join shared
 * element transitions while this class is the callback actually installed. Each callback looks up
 * the provider's current callback again and either forwards to it or uses the androidx default.
 * Snapshot capture, snapshot view creation and the arrival notice go to the delegate instead of
 * the default when one exists. The mapping, reject, start and end notices run the default first
 * and then the delegate.
 */
package cn.brivovia.gamemanager.business.common.platformadapter.gundam;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.view.View;

import androidx.core.app.SharedElementCallback;

import java.util.List;
import java.util.Map;

public class SharedElementCallbackDelegate extends SharedElementCallback {

    /**
     * May be null; then every method behaves as the plain androidx callback.
     */
    private SharedElementCompat.SharedElementCallbackProvider mDelegateGetter;

    public SharedElementCallbackDelegate(SharedElementCompat.SharedElementCallbackProvider delegate) {
        mDelegateGetter = delegate;
    }

    /**
     * Asks the provider on each call and keeps nothing, so the provider may return a different
     * callback, or null, over time.
     */
    public SharedElementCallback getDelegate() {
        if (mDelegateGetter != null) {
            return mDelegateGetter.getSharedElementCallback();
        }
        return null;
    }

    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
        if (getDelegate() != null) {
            return getDelegate().onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
        }
        return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
    }

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        if (getDelegate() != null) {
            return getDelegate().onCreateSnapshotView(context, snapshot);
        }
        return super.onCreateSnapshotView(context, snapshot);
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        // The default mapping runs before the delegate, so the delegate sees, and may change, the
        // map the default leaves behind.
        super.onMapSharedElements(names, sharedElements);
        if (getDelegate() != null) {
            getDelegate().onMapSharedElements(names, sharedElements);
        }
    }

    @Override
    public void onRejectSharedElements(List<View> rejectedSharedElements) {
        super.onRejectSharedElements(rejectedSharedElements);
        if (getDelegate() != null) {
            getDelegate().onRejectSharedElements(rejectedSharedElements);
        }
    }

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
        if (getDelegate() != null) {
            getDelegate().onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
        }
    }

    @Override
    public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
        if (getDelegate() != null) {
            getDelegate().onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
        }
    }


    /**
     * The androidx default calls listener.onSharedElementsReady(). When a delegate exists it gets
     * the listener instead and must signal readiness itself, or the transition does not go on.
     */
    @Override
    public void onSharedElementsArrived(List<String> sharedElementNames, List<View> sharedElements, OnSharedElementsReadyListener listener) {
        if (getDelegate() != null) {
            getDelegate().onSharedElementsArrived(sharedElementNames, sharedElements, listener);
        } else {
            super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
        }
    }
}
