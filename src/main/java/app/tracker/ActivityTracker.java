/*
 * Tracks each activity that the config's whitelist does not exclude, from creation to destruction,
 * as Application lifecycle callbacks. On create it seeds per-activity state, hooks a
 * FragmentLifecycleListener into the support FragmentManager and starts a ViewsObserver. The first
 * resume dispatches a show event, and every resume of a TrackObservable activity reports the page
 * to PageChainManager and PagePathManager. Pause adds the time since the last resume to a running
 * total, stop asks the observer to check invisible views, and destroy sends an exit event with
 * that total when positive and drops the entries. All per-activity state lives in WeakHashMaps
 * keyed by the activity.
 */
package app.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.r2.diablo.sdk.tracker.TrackObservable;
import com.r2.diablo.sdk.tracker.listener.FragmentLifecycleListener;

import java.util.Map;
import java.util.WeakHashMap;

import app.albedor.PageKey;
import app.albedor.PagePathManager;
import page.chain.PageChainManager;
import page.chain.PageNode;
import track.TrackAnnotations;
import track.TrackEvent;
import track.TrackManager;
import track.TrackSettings;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private final TrackSettings config;
    /**
     * Set on every resume and read on pause to measure how long the activity was in the
     * foreground.
     */
    private final Map<Context, Long> resumeTimes = new WeakHashMap<>();
    /**
     * Running foreground total in milliseconds, seeded with 0 on create and reported on destroy.
     */
    private final Map<Context, Long> durations = new WeakHashMap<>();
    /**
     * FALSE from create until the first resume, then TRUE, so the show event fires once per
     * activity instance.
     */
    private final Map<Context, Boolean> resumedOnce = new WeakHashMap<>();
    private final Map<Context, FragmentLifecycleListener> fragmentListeners = new WeakHashMap<>();
    /**
     * One ViewsObserver per activity, registered on create and unregistered on destroy.
     */
    private final Map<Context, ViewsObserver> pageMonitors = new WeakHashMap<>();

    public ActivityTracker(TrackSettings config) {
        this.config = config;
    }

    /**
     * 构建 PageNode 链路节点
     */
    private PageNode buildPageEvent(Activity activity, String pageName) {
        // The value from TrackAnnotations.getSpma is attached as extra only when non-empty.
        PageNode pageNode = new PageNode(activity, pageName);
        String spmA = TrackAnnotations.getSpma(activity);
        if (!TextUtils.isEmpty(spmA)) {
            pageNode.setExtra(spmA);
        }
        return pageNode;
    }

    private void registerFragmentListener(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // A new listener per activity; the true flag registers it recursively, so callbacks
            // for nested child fragments are delivered too.
            FragmentLifecycleListener fragmentListener = new FragmentLifecycleListener(config);
            fragmentListeners.put(activity, fragmentListener);
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentListener, true);
        }
    }

    private boolean isIgnored(Activity activity) {
        String name = activity.getClass().getName();
        // Matching uses the fully qualified class name; with a null config nothing is ignored by
        // this check.
        return config != null && config.isWhitelisted(name);
    }

    private void unregisterFragmentListener(Activity activity) {
        FragmentLifecycleListener listener = fragmentListeners.get(activity);
        if (listener != null) {
            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(listener);
            fragmentListeners.remove(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isIgnored(activity)) return;
        // Seeding 0 lets onActivityPaused find an entry to add to; activities created before this
        // tracker was registered have none and are never timed.
        durations.put(activity, 0l);
        resumedOnce.put(activity, Boolean.FALSE);
        registerFragmentListener(activity);
        ViewsObserver monitor = new ViewsObserver(activity);
        // The observer's interval comes from the config's duration value.
        monitor.setIntervalMillis(config.getDuration());
        pageMonitors.put(activity, monitor);
        monitor.register();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isIgnored(activity)) return;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isIgnored(activity)) return;
        resumeTimes.put(activity, System.currentTimeMillis());
        Boolean visibilityTracked = resumedOnce.get(activity);
        // A missing entry means the activity was not created under this tracker, so no show event
        // is sent for it.
        if (visibilityTracked != null && !visibilityTracked) {
            resumedOnce.put(activity, Boolean.TRUE);
            // Activity onShow
            AccessibilityTracker.getInstance().attachActivity(activity);
            TrackEvent trackEvent = TrackEvent.onActivityShow(activity);
            if (trackEvent != null) {
                TrackManager.getInstance().dispatch(trackEvent);
            }
        }

        // Unlike the show event, the page chain and page path are updated on every resume.
        if (activity instanceof TrackObservable) {
            PageNode node = buildPageEvent(activity, activity.getClass().getSimpleName());
            PageChainManager.getInstance().onPageAppear(node);
            PageKey pageKey = new PageKey(activity);
            PagePathManager.getInstance().switchPage(pageKey);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isIgnored(activity)) return;

        if (activity instanceof TrackObservable) {
            PageNode node = new PageNode(activity, activity.getClass().getSimpleName());
            PageChainManager.getInstance().onPageDisappear(node);
        }

        Long totalDuration = durations.get(activity);
        Long resumeTime = resumeTimes.get(activity);
        // Both timestamps must exist; e.g. resume at 1,000, pause at 4,000 and a prior total of
        // 2,000 gives 5,000.
        if (totalDuration != null && resumeTime != null) {
            totalDuration += (System.currentTimeMillis() - resumeTime);
            durations.put(activity, totalDuration);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isIgnored(activity)) return;
        ViewsObserver monitor = pageMonitors.get(activity);
        if (monitor != null) {
            // Stop is where invisible views are checked; pause does not do this.
            monitor.checkInvisibleViews();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (isIgnored(activity)) return;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isIgnored(activity)) return;

        // Node and page key are rebuilt from the activity so the managers can drop entries added
        // during resume.
        if (activity instanceof TrackObservable) {
            PageNode node = new PageNode(activity, activity.getClass().getSimpleName());
            PageChainManager.getInstance().removeNode(node);

            PageKey pageKey = new PageKey(activity);
            PagePathManager.getInstance().removePage(pageKey);
        }


        Long duration = durations.get(activity);
        if (duration != null) {
            // An activity destroyed without ever being paused after a resume still holds 0 and
            // sends no exit event.
            if (duration > 0) {
                // Activity onExit

                TrackEvent trackEvent = TrackEvent.onActivityExit(activity, duration);
                if (trackEvent != null) {
                    TrackManager.getInstance().dispatch(trackEvent);
                }
            }
        }

        // Entries are removed explicitly rather than left for the weak keys, so a recreated
        // activity starts from fresh state.
        resumeTimes.remove(activity);
        durations.remove(activity);
        resumedOnce.remove(activity);

        // remove returns the observer, so unregistering and dropping the entry happen in one step.
        ViewsObserver monitor = pageMonitors.remove(activity);
        if (monitor != null) {
            monitor.unregister();
        }

    }
}
