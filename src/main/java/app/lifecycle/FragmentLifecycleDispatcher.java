/*
 * Passes fragment lifecycle events on to registered listeners and keeps the names of fragments
 * that are currently resumed. Callers report each event through the matching onFragment method;
 * each event is sent to every live listener. Listeners are held weakly, so one with no other
 * strong reference drops out by itself. Apart from creating the singleton, nothing here is
 * synchronized.
 */
package app.lifecycle;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class FragmentLifecycleDispatcher {
    private static FragmentLifecycleDispatcher instance;
    /**
     * Keyed by name, so two resumed fragments with the same name share one entry and the first
     * pause removes it.
     */
    private Set<String> fragmentNames = new HashSet<>();
    /**
     * A WeakHashMap used as a weak set: each value is null, and an entry disappears once its
     * listener is otherwise unreachable, so the owner must keep its listener referenced.
     */
    private final WeakHashMap<FragmentListener, Void> listeners = new WeakHashMap<>();
    private FragmentLifecycleDispatcher() {
    }

    private void dispatchBackground(BaseFragment fragment) {
        // Listeners are called in WeakHashMap iteration order, which does not follow the order
        // they were added in.
        for (FragmentListener stateListener : listeners.keySet()) {
            stateListener.onFragmentBackground(fragment);
        }
    }

    private void dispatchCreate(BaseFragment fragment) {
        for (FragmentListener stateListener : listeners.keySet()) {
            stateListener.onFragmentCreate(fragment);
        }
    }

    private void dispatchDestroy(BaseFragment fragment) {
        for (FragmentListener stateListener : listeners.keySet()) {
            stateListener.onFragmentDestroy(fragment);
        }
    }

    private void dispatchForeground(BaseFragment fragment) {
        for (FragmentListener stateListener : listeners.keySet()) {
            stateListener.onFragmentForeground(fragment);
        }
    }

    public static FragmentLifecycleDispatcher getInstance() {
        if (instance == null) {
            synchronized (FragmentLifecycleDispatcher.class) {
                if (instance == null) {
                    instance = new FragmentLifecycleDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(FragmentListener stateListener) {
        // Null is ignored and a second add of the same listener changes nothing.
        if (stateListener != null && !listeners.containsKey(stateListener)) {
            listeners.put(stateListener, null);
        }
    }

    public boolean containsFragment(String fragmentName) {
        // True from onFragmentResumed until onFragmentPaused for any fragment with that name.
        return fragmentNames.contains(fragmentName);
    }

    public void onFragmentPaused(BaseFragment fragment) {
        // The name is removed before listeners run, so containsFragment already returns false
        // inside onFragmentBackground.
        fragmentNames.remove(fragment.getName());
        dispatchBackground(fragment);
    }

    public void onFragmentCreated(BaseFragment fragment) {
        dispatchCreate(fragment);
    }

    public void onFragmentDestroyed(BaseFragment fragment) {
        dispatchDestroy(fragment);
    }

    public void onFragmentResumed(BaseFragment fragment) {
        // The name is added before dispatch, so listeners see containsFragment as true.
        fragmentNames.add(fragment.getName());
        dispatchForeground(fragment);
    }

    public void removeListener(FragmentListener stateListener) {
        if (stateListener != null) {
            listeners.remove(stateListener);
        }
    }

    /**
     * Fragment进入前后台的状态监听器
     */
    public interface FragmentListener {

        void onFragmentForeground(BaseFragment fragment);

        void onFragmentBackground(BaseFragment fragment);

        void onFragmentCreate(BaseFragment fragment);

        void onFragmentDestroy(BaseFragment fragment);
    }
}
