package statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import app.statemachine.State;
import log.Logger2;

/**
 * A flat state machine: messages are handled one at a time on its own thread (or the given
 * looper) by the current state, which may move the machine to another state.
 */
public class MessageDispatcher {

    private final String name;
    private final HandlerThread thread;
    private final Handler handler;
    private final List<State> states = new ArrayList<>();
    private State initialState;
    private volatile State currentState;
    private boolean debug;

    protected MessageDispatcher(String name) {
        this.name = name;
        this.thread = new HandlerThread(name);
        thread.start();
        this.handler = createHandler(thread.getLooper());
    }

    protected MessageDispatcher(String name, Looper looper) {
        this.name = name;
        this.thread = null;
        this.handler = createHandler(looper);
    }

    private Handler createHandler(Looper looper) {
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                MessageDispatcher.this.handleMessage(msg);
            }
        };
    }

    private void handleMessage(Message msg) {
        State state = currentState;
        if (state == null) {
            return;
        }
        boolean handled = state.processMessage(msg);
        if (debug) {
            Logger2.debug(name + " " + state.getName() + " what=" + msg.what + (handled ? " handled" : " not handled"));
        }
    }

    public String getName() {
        return name;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void addState(State state) {
        if (!states.contains(state)) {
            states.add(state);
        }
    }

    public void setInitialState(State state) {
        addState(state);
        initialState = state;
    }

    /**
     * Enters the initial state on the machine's thread; messages sent before are handled after it.
     */
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentState == null && initialState != null) {
                    currentState = initialState;
                    initialState.enter();
                }
            }
        });
    }

    /**
     * Leaves the current state and enters the given one.
     */
    public void transitionTo(State destState) {
        if (destState == null || destState == currentState) {
            return;
        }
        State old = currentState;
        if (old != null) {
            old.exit();
        }
        currentState = destState;
        if (debug) {
            Logger2.debug(name + " " + (old == null ? "-" : old.getName()) + " -> " + destState.getName());
        }
        destState.enter();
    }

    public State getCurrentState() {
        return currentState;
    }

    public Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendMessage(int what) {
        handler.sendMessage(obtainMessage(what));
    }

    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendMessageWhat(int what, Object obj) {
        handler.sendMessage(obtainMessage(what, obj));
    }

    public void dispatch(int what, Object obj) {
        sendMessageWhat(what, obj);
    }

    public void dispatchMessage(Message msg) {
        sendMessage(msg);
    }

    /** Sends the message after the delay (milliseconds). */
    public void sendDelayed(int what, long delayMillis) {
        handler.sendMessageDelayed(obtainMessage(what), delayMillis);
    }

    /** Drops the pending messages of this kind, such as a timeout no longer needed. */
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Leaves the current state and stops handling messages.
     */
    public void quit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                State state = currentState;
                currentState = null;
                if (state != null) {
                    state.exit();
                }
                handler.removeCallbacksAndMessages(null);
                if (thread != null) {
                    thread.quitSafely();
                }
            }
        });
    }
}
