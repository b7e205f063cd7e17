// Stand-in for the PHA (progressive hybrid app) container SDK: an object that page events are dispatched on.
package com.taobao.pha.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventTarget {
    /** an event: a is its type, b its data */
    public static class a_2 {
        public final String a;
        public final Object b;

        public a_2(String type, Object data) {
            this.a = type;
            this.b = data;
        }
    }

    public interface IEventListener {
        void onEvent(a_2 event);
    }

    private final CopyOnWriteArrayList<IEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addEventListener(IEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(IEventListener listener) {
        listeners.remove(listener);
    }

    public void dispatchEvent(String type, Object data) {
        a_2 event = new a_2(type, data);
        for (IEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
