/*
 * Lets a holder ask whether its surrounding container is visible and get notified when that
 * changes. ListeningVisibilityContainer wraps another container: it forwards visibility queries to
 * it and keeps its own list of listeners. The owner must call notifyVisibilityListeners after each
 * visibility change, because nothing in it detects changes by itself.
 */
package cn.gardero.hradapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 方便检查视图的可见性状态
 */
public interface VisibilityContainer {
    class ListeningVisibilityContainer implements VisibilityContainer {
        private final VisibilityContainer container;
        private final List<VisibilityListener> listeners;

        public ListeningVisibilityContainer(VisibilityContainer container){
            this.container = container;
            this.listeners = new ArrayList<>();
        }

        @Override
        public void addVisibilityListener(VisibilityListener listener) {
            // Null and duplicate listeners are ignored, so each listener is notified at most once
            // per change.
            if(listener == null) return;
            if(!listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public void removeVisibilityListener(VisibilityListener listener) {
            if(listener == null) return;
            listeners.remove(listener);
        }

        public void notifyVisibilityListeners(){
            // Iterates a copy so listeners can add or remove themselves during the callback
            // without a ConcurrentModificationException.
            for(VisibilityListener listener: new ArrayList<>(listeners)){
                // Listeners receive the wrapped container, not this wrapper.
                listener.onContainerVisibilityChanged(container);
            }
        }

        @Override
        public boolean isContainerVisible() {
            return container.isContainerVisible();
        }
    }

    interface VisibilityListener{
        void onContainerVisibilityChanged(VisibilityContainer visibilityContainer);
    }

    void addVisibilityListener(VisibilityListener listener);

    void removeVisibilityListener(VisibilityListener listener);

    /**
     * container是否可见
     */
    boolean isContainerVisible();
}
