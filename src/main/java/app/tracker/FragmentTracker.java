/*
 * Tracks fragment visibility to emit show, hide and exit events and to update PagePathManager; the
 * owner forwards FragmentManager lifecycle callbacks to its public methods. On resume it checks
 * effective visibility: the fragment is last in its manager's list, not hidden, has the
 * user-visible hint, and the same holds for up to five ancestors. A visible fragment switches the
 * page path and starts its visible period, sending a show event only on the first resume since
 * attach, pause or view destruction. On pause a visible fragment that is not being removed reports
 * a hide duration, throttled to once per 300 ms, while a removing one reports an exit duration.
 * Durations are capped at 24 hours.
 */
package app.tracker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.r2.diablo.sdk.tracker.TrackObservable;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.albedor.PageKey;
import app.albedor.PagePathManager;
import track.TrackEvent;
import track.TrackManager;
import track.TrackSettings;

public class FragmentTracker {
    private final TrackSettings config;
    /**
     * 24 h = 86,400,000 ms, which still fits in int arithmetic before widening to long.
     */
    private final long maxDurationMs = 24 * 60 * 60 * 1000;
    // Reduce frequency
    private final long reportIntervalMs = 300;
    /**
     * Bounds the ancestor walk in isVisibleUpChain to five fragments.
     */
    private final int maxParentDepth = 5;
    /**
     * Start of the current visible period, set on attach and on each markVisible, cleared when the
     * view is destroyed.
     */
    private final Map<Fragment, Long> visibleSince = new WeakHashMap<>();
    private final Map<Fragment, Long> lastReportTimes = new WeakHashMap<>();
    /**
     * FALSE means the next markVisible sends a show event; reset on attach, pause and view
     * destruction.
     */
    private final Map<Fragment, Boolean> resumedOnce = new WeakHashMap<>();

    public FragmentTracker(TrackSettings config) {
        this.config = config;
    }

    /**
     * Check visibility without considering covered fragments
     */
    private boolean isVisibleToUser(FragmentManager fm, Fragment fragment) {
        return !isCovered(fm, fragment) && !fragment.isHidden() && fragment.getUserVisibleHint();
    }

    /**
     * Check visibility and uninterrupted visibility up the parent chain
     */
    private boolean isVisibleUpChain(FragmentManager fm, Fragment fragment) {
        // Each fragment is checked against its own parent manager; after five passing checks the
        // walk stops and returns true.
        boolean visible = true;
        Fragment f = fragment;
        int depth = 0;
        while (f != null) {
            visible = isVisibleToUser(f.getParentFragmentManager(), f);
            if (!visible) {
                break;
            }
            f = f.getParentFragment();
            depth++;
            if (depth >= maxParentDepth) {
                break;
            }
        }

        return visible;
    }

    /**
     * Check if covered
     */
    private boolean isCovered(FragmentManager fm, Fragment fragment) {
        List<Fragment> fragments = fm.getFragments();
        int size = fragments.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Any fragment that is not last in the manager's list counts as covered; with [A,
                // B, C] only C is uncovered, and a fragment missing from the list (index -1) also
                // counts as covered.
                if (fragments.indexOf(fragment) < size - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if actually visible for sending event
     */
    private boolean isEffectivelyVisible(FragmentManager fm, Fragment fragment) {
        // Find out if it is not covered and is visible
        boolean visible = isVisibleToUser(fm, fragment);
        if (!visible) {
            return false;
        }
        // Find out if is effectively visible after checking the full chain of parent fragments
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment == null) {
            return true;
        }

        // The walk starts at the parent because the fragment itself was just checked.
        return isVisibleUpChain(fm, parentFragment);
    }

    /**
     * Mostly used when removed or leaves the foreground
     */
    private void reportVisibleDuration(Fragment fragment) {
        if (!(fragment instanceof TrackObservable)) return;

        Long start = visibleSince.get(fragment);
        // A missing start gives 0, so no event; e.g. start 10,000 and now 12,500 gives 2,500 ms.
        long duration = Math.min(start != null ? (System.currentTimeMillis() - start) : 0, maxDurationMs);
        if (duration > 0) {
            TrackEvent trackEvent = TrackEvent.onObjectExit(fragment, duration);
            // Fragment onExit
            if (trackEvent != null) {
                trackEvent.setVisible(true);
                TrackManager.getInstance().dispatch(trackEvent);
            }
        }
    }

    /**
     * Report the hide duration, at most once per reportIntervalMs
     */
    private void reportIntervalDuration(Fragment fragment) {
        if (!(fragment instanceof TrackObservable)) return;

        Long lastTime = lastReportTimes.get(fragment);
        if (lastTime != null) {
            // E.g. last report at 1,000 and now 1,200 is under 300 ms, so it returns without
            // touching the timestamp.
            if (System.currentTimeMillis() - lastTime < reportIntervalMs) {
                return;
            }
        }
        Long start = visibleSince.get(fragment);
        long duration = Math.min(start != null ? (System.currentTimeMillis() - start) : 0, maxDurationMs);
        if (duration > 0) {
            TrackEvent trackEvent = TrackEvent.onObjectHide(fragment, duration);
            if (trackEvent != null) {
                trackEvent.setVisible(true);
                TrackManager.getInstance().dispatch(trackEvent);
            }
        }
        // The timestamp is updated even when the duration was 0 and nothing was dispatched.
        lastReportTimes.put(fragment, System.currentTimeMillis());
    }

    /**
     * Mostly used when becomes visible in the foreground
     */
    private void markVisible(Fragment fragment) {
        if (!(fragment instanceof TrackObservable)) return;

        // The visible period restarts on every call, even when no show event is sent.
        visibleSince.put(fragment, System.currentTimeMillis());
        Boolean visibilityTracked = resumedOnce.get(fragment);
        // A null entry means onFragmentAttached was not seen for this fragment, so no show event
        // is sent.
        if (visibilityTracked != null && !visibilityTracked) {
            resumedOnce.put(fragment, Boolean.TRUE);
            // Attach tracker
            AccessibilityTracker.getInstance().attachFragment(fragment);

            TrackEvent trackEvent = TrackEvent.onFragmentShow(fragment);
            // Fragment onShow
            if (trackEvent != null) {
                trackEvent.setVisible(true);
                TrackManager.getInstance().dispatch(trackEvent);
            }
        }
    }

    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment fragment, @NonNull Context context) {
        visibleSince.put(fragment, System.currentTimeMillis());
        // Seeds the start time and arms the first show event.
        resumedOnce.put(fragment, Boolean.FALSE);
    }

    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment fragment, @Nullable Bundle savedInstanceState) {
        // Only TrackObservable fragments are added to the page path on create.
        if (fragment instanceof TrackObservable) {
            PageKey pageKey = new PageKey(fragment);
            PagePathManager.getInstance().addPage(pageKey);
        }
    }

    public void onFragmentHiddenChanged(@NonNull FragmentManager fm, @NonNull Fragment fragment, boolean hidden) {
        // Only hiding removes the page here; un-hiding does nothing in this method.
        if (hidden) {
            PageKey pageKey = new PageKey(fragment);
            PagePathManager.getInstance().removePage(pageKey);
        }

    }

    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        // The page-view tag is cleared while the view still exists.
        if (null != fragment.getView()) {
            PageView.clearPageView(fragment.getView());
        }

        // With the start time gone, durations computed before the next markVisible are 0 and
        // skipped.
        lastReportTimes.remove(fragment);
        visibleSince.remove(fragment);
        // Reset so the next resume after the view is recreated sends a fresh show event.
        resumedOnce.put(fragment, Boolean.FALSE);
    }

    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        // Find out if it is effective visible
        boolean visible = isEffectivelyVisible(fm, fragment);
        // Send onHide event if visible but not removed
        if (!fragment.isRemoving() && visible) {
            reportVisibility(fragment, false);
        }
        // Reset on every pause so the next resume can send a show event again.
        resumedOnce.put(fragment, Boolean.FALSE);
        // A removing fragment reports its exit duration whether or not it was visible.
        if (fragment.isRemoving()) {
            // Send onExit event if removed
            reportVisibleDuration(fragment);
        }
    }

    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        View view = fragment.getView();
        if (null != view) {
            // The view is tagged with the class simple name on every resume, before visibility is
            // checked.
            PageView.setPageView(view, fragment.getClass().getSimpleName());
        }

        // Find out if it is effective visible
        boolean visible = isEffectivelyVisible(fm, fragment);
        // Send onShow event if visible
        if (visible) {
            reportVisibility(fragment, true);
        }
    }

    /**
     * Visible: switch the page path for TrackObservable fragments, then start timing; not visible:
     * send a throttled hide report. Either way the view's visible flag is updated.
     */
    public void reportVisibility(Fragment fragment, boolean visible) {
        if (visible) {
            if (fragment instanceof TrackObservable) {
                PageKey pageKey = new PageKey(fragment);
                PagePathManager.getInstance().switchPage(pageKey);
            }
            markVisible(fragment);
        } else {
            reportIntervalDuration(fragment);
        }
        View view = fragment.getView();
        if (view != null) {
            PageView.setPageVisible(view, visible);
        }
    }
}
