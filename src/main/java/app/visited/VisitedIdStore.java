/*
 * Keeps three separate in-memory sets of string ids, each in a ConcurrentLinkedQueue, behind a
 * lazily created singleton; nothing is written to storage, so the ids last only as long as the
 * process. Each add method appends only when its queue does not already hold the id, contains
 * checks membership, and remove deletes the id.
 */
package app.visited;

import java.util.concurrent.ConcurrentLinkedQueue;

public class VisitedIdStore {


    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it without taking the lock.
     */
    private static volatile VisitedIdStore instance;

    public static VisitedIdStore getInstance() {
        if (instance == null) {
            synchronized (VisitedIdStore.class) {
                if (instance == null) {
                    instance = new VisitedIdStore();
                }
            }
        }
        return instance;
    }

    private ConcurrentLinkedQueue<String> firstIds = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<String> thirdIds = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<String> secondIds = new ConcurrentLinkedQueue<>();

    public void addFirst(String id) {
        if (!firstIds.contains(id))
            firstIds.add(id);
    }

    public void addSecond(String id) {
        if (!secondIds.contains(id))
            secondIds.add(id);
    }

    public void addThird(String id) {
        if (!thirdIds.contains(id))
            thirdIds.add(id);
    }

    public boolean containsFirst(String id) {
        return firstIds.contains(id);
    }

    public boolean containsSecond(String id) {
        return secondIds.contains(id);
    }

    public boolean containsThird(String id) {
        return thirdIds.contains(id);
    }

    public void removeFirst(String id) {
        firstIds.remove(id);
    }

    public void removeSecond(String id) {
        secondIds.remove(id);
    }

    public void removeThird(String id) {
        thirdIds.remove(id);
    }
}
