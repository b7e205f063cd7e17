/*
 * Keeps task listeners in insertion order without duplicates. Every operation locks the registry,
 * so threads can add, remove and query it concurrently.
 */
package app.listener;

import quanora.task2.TaskListener2;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListenerRegistry {

    private final Set<TaskListener2> listeners = new LinkedHashSet<>();

    public synchronized void removeListener(TaskListener2 taskListener) {
        listeners.remove(taskListener);
    }

    public synchronized void addListener(TaskListener2 taskListener) {
        listeners.add(taskListener);
    }

    public synchronized boolean hasListener(TaskListener2 taskListener) {
        return listeners.contains(taskListener);
    }
}
