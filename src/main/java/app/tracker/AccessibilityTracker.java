/*
 * Hooks an accessibility delegate onto views that can be clicked and carry a click track item, and
 * turns their click accessibility events into click reports for TrackManager. The attach methods
 * must run after the views exist, because they only walk the current view tree. When a view is
 * reached through a fragment, that fragment is stored in the view's tag. At click time the tag
 * picks between a fragment click event and a plain item click event.
 */
package app.tracker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.r2.diablo.sdk.tracker.R;
import com.r2.diablo.sdk.tracker.TrackItem;

import track.TrackEvent;
import track.TrackManager;

public class AccessibilityTracker extends View.AccessibilityDelegate {
    private static boolean enabled = false;

    /**
     * The nested holder class is loaded only when first used, so the single instance is built
     * lazily and the JVM's class initialisation makes that thread-safe.
     */
    public static final class SingletonHolder {
        private static final AccessibilityTracker INSTANCE = new AccessibilityTracker();

        private SingletonHolder() {
        }

        public static AccessibilityTracker getInstance() {
            return INSTANCE;
        }
    }

    public static AccessibilityTracker getInstance() {
        return SingletonHolder.getInstance();
    }

    private AccessibilityTracker() {
    }

    private void reportFragmentClick(Fragment fragment, TrackItem item) {
        if (null != fragment) {
            TrackManager.getInstance().dispatch(TrackEvent.onFragmentItemClick(item, fragment));
        } else {
            TrackManager.getInstance().dispatch(TrackEvent.onItemClick(item));
        }
    }

    private boolean isTrackableView(View view) {
        return view.getVisibility() == android.view.View.VISIBLE
                && view.isClickable()
                && ViewCompat.hasOnClickListeners(view)
                && TrackItem.hasClickItem(view);
    }

    /**
     * Walks depth-first through the whole subtree and visits every child, even under views that
     * are not trackable. Children of a hidden ViewGroup are still checked one by one.
     */
    private void attachToViews(View view, Fragment fragment) {
        if (null == view) {
            return;
        }
        if (isTrackableView(view)) {
            if (null != fragment) {
                view.setTag(R.id.at_track_fragment_id, fragment);
            }
            // This replaces any accessibility delegate already set on the view.
            view.setAccessibilityDelegate(this);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
                attachToViews(viewGroup.getChildAt(i), fragment);
            }
        }
    }

    public void attachActivity(Activity activity) {
        View rootView = activity.findViewById(android.R.id.content);
        if (null != rootView) {
            attachToViews(rootView, null);
        }
    }

    public void attachFragment(Fragment f) {
        View rootView = f.getView();
        if (null != rootView) {
            attachToViews(rootView, f);
        }
    }

    /**
     * Only the given view is handled, with no walk into its children and no fragment tag, so its
     * clicks are reported as plain item clicks.
     */
    public void attachView(View view) {
        if (null == view) {
            return;
        }
        if (isTrackableView(view)) {
            view.setAccessibilityDelegate(this);
        }
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // The default delegate behaviour runs first, so accessibility services still get the event
        // whether or not a click is tracked.
        super.sendAccessibilityEvent(host, eventType);
        if (AccessibilityEvent.TYPE_VIEW_CLICKED == eventType && null != host) {
            if (TrackItem.hasClickItem(host)) {
                // This is null for views attached through attachActivity or attachView, and
                // reportFragmentClick then sends the plain item click.
                Fragment fragment = (Fragment) host.getTag(R.id.at_track_fragment_id);
                TrackItem item = TrackItem.getClickTrackItem(host);
                if (null != item) {
                    reportFragmentClick(fragment, item);
                }
            }
        }

    }
}
