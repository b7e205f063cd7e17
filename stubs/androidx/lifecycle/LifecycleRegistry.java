// Stand-in for androidx.lifecycle.LifecycleRegistry (lifecycle-runtime): moves through states and tells its observers.
package androidx.lifecycle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {

    private final Map<LifecycleObserver, ObserverWithState> mObservers = new LinkedHashMap<>();
    private State mState = State.INITIALIZED;
    private final WeakReference<LifecycleOwner> mOwner;

    public LifecycleRegistry(LifecycleOwner provider) {
        mOwner = new WeakReference<>(provider);
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    public void setCurrentState(State state) {
        moveToState(state);
    }

    public void handleLifecycleEvent(Event event) {
        moveToState(event.getTargetState());
    }

    private void moveToState(State next) {
        if (mState == next) {
            return;
        }
        boolean down = next.compareTo(mState) < 0;
        mState = next;
        List<ObserverWithState> list = new ArrayList<>(mObservers.values());
        // going down, observers hear it in reverse order of registration
        if (down) {
            Collections.reverse(list);
        }
        for (ObserverWithState o : list) {
            sync(o);
        }
        if (mState == State.DESTROYED) {
            mObservers.clear();
        }
    }

    private void sync(ObserverWithState o) {
        while (mObservers.get(o.mKey) == o && o.mState != mState) {
            Event event = o.mState.compareTo(mState) < 0 ? Event.upFrom(o.mState) : Event.downFrom(o.mState);
            if (event == null) {
                return;
            }
            o.dispatch(mOwner.get(), event);
        }
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        ObserverWithState o = new ObserverWithState(observer, mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        mObservers.put(observer, o);
        sync(o);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    private final class ObserverWithState {
        final LifecycleObserver mKey;
        final LifecycleEventObserver mObserver;
        State mState;

        ObserverWithState(LifecycleObserver observer, State state) {
            mKey = observer;
            mObserver = Lifecycling.lifecycleEventObserver(observer);
            mState = state;
        }

        void dispatch(LifecycleOwner owner, Event event) {
            mState = event.getTargetState();
            mObserver.onStateChanged(owner, event);
        }
    }
}
