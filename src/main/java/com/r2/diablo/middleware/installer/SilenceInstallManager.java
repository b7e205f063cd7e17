package com.r2.diablo.middleware.installer;

import com.r2.diablo.base.DiablobaseApp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The queue of silent installs: one runs at a time, in the order queued. Its session updates go to
 * the update listener; the completed listener is told when the queue runs empty.
 */
public class SilenceInstallManager {

    private static final SilenceInstallManager INSTANCE = new SilenceInstallManager();

    private final LinkedList<SilenceInstallUtil> waiting = new LinkedList<>();
    private SilenceInstallUtil installing;
    private StateUpdateListener stateUpdateListener;
    private StateCompletedListener stateCompletedListener;

    public static SilenceInstallManager getInstance() {
        return INSTANCE;
    }

    public synchronized void queueInstance(SilenceInstallUtil install) {
        waiting.add(install);
        continueQueueSilenceInstalling();
    }

    public synchronized boolean hasQueueSilenceWaiting() {
        return !waiting.isEmpty();
    }

    public synchronized boolean hasQueueSilenceInstalling() {
        return installing != null;
    }

    /**
     * The modules of the install running and of those waiting.
     */
    public synchronized List<String> getAllQueueSilence() {
        List<String> names = new ArrayList<>();
        if (installing != null) {
            names.addAll(installing.getModuleNames());
        }
        for (SilenceInstallUtil install : waiting) {
            names.addAll(install.getModuleNames());
        }
        return names;
    }

    public synchronized void setStateUpdateListener(StateUpdateListener listener) {
        stateUpdateListener = listener;
    }

    public synchronized void setStateCompletedListener(StateCompletedListener listener) {
        stateCompletedListener = listener;
    }

    /**
     * Starts the next install unless one runs.
     */
    public synchronized void continueQueueSilenceInstalling() {
        if (installing != null) {
            return;
        }
        final SilenceInstallUtil next = waiting.poll();
        if (next == null) {
            if (stateCompletedListener != null) {
                stateCompletedListener.completed();
            }
            return;
        }
        installing = next;
        next.start(DiablobaseApp.getInstance().getApplicationContext(), stateUpdateListener, () -> {
            synchronized (SilenceInstallManager.this) {
                if (installing == next) {
                    installing = null;
                }
            }
            continueQueueSilenceInstalling();
        });
    }
}
