/*
 * Keeps a small reusable pool of mutable holder objects carrying generic object, int and long
 * fields plus a wait state. Pooled objects form a singly linked free list through `next`, capped
 * at ten entries, and all pool access is serialized on one shared lock. `obtain` pops the list
 * head or allocates a new instance, and `recycle` clears an object and pushes it back. `signal`
 * moves a waiting object to the notified state and wakes threads blocked on its monitor.
 */
package com.calvitia.sdk.server.virtualservice.job;

public final class PooledWaitable {
    private static int counter = 1;
    private static final int MAX_POOL_SIZE = 10;
    public static final int STATE_INITIAL = 0;
    public static final int STATE_NOTIFIED = 2;
    public static final int STATE_WAITING = 1;
    private static int savedCounter;
    /**
     * Head of the free list; `sPoolSize` counts the nodes reachable from it.
     */
    private static PooledWaitable sPool;
    /**
     * Guards `sPool`, `sPoolSize`, and the `next` and `recycled` fields of pooled objects.
     */
    private static Object sPoolLock = new Object();
    private static int sPoolSize;

    public int codeA;
    public int codeB;
    public int codeC;
    public int codeD;
    public int codeE;
    public int codeF;
    public long timeA;
    public long timeB;

    /**
     * Holds one of the STATE_ constants; `signal` only accepts STATE_WAITING.
     */
    public int state = 0;
    public Object tag;
    public Object data;
    public Object extra;
    public Object target;
    public Object listener;
    public Object owner;
    public Object payload;

    /**
     * True only while the object actually sits in the pool; `obtain` resets it.
     */
    private boolean recycled;
    private PooledWaitable next;

    static {
        int i = 1 + 75;
        savedCounter = i % 128;
        int i2 = i % 2;
    }

    private PooledWaitable() {
    }

    /**
     * Unlinks the head under the lock, so two threads never receive the same object; when the pool
     * is empty a fresh instance is returned instead.
     */
    public static PooledWaitable obtain() {
        synchronized (sPoolLock) {
            if (sPoolSize > 0) {
                PooledWaitable obj = sPool;
                sPool = obj.next;
                obj.next = null;
                obj.recycled = false;
                sPoolSize--;
                return obj;
            }
            return new PooledWaitable();
        }
    }

    private void clearFields() {
        int i = savedCounter + 99;
        counter = i % 128;
        int i2 = i % 2;

        this.tag = null;
        this.data = null;
        this.extra = null;
        this.target = null;
        this.listener = null;
        this.owner = null;
        this.payload = null;
        this.codeA = 0;
        this.codeB = 0;
        this.codeC = 0;
        this.codeD = 0;
        this.codeE = 0;
        this.codeF = 0;
        this.timeA = 0;
        this.timeB = 0;

        int i3 = savedCounter + 91;
        counter = i3 % 128;
        char c = i3 % 2 != 0 ? (char) 1 : 3;
        if (c == 3) {
            throw null;
        }
    }

    /**
     * An object already in the pool throws here, which keeps the free list from holding the same
     * node twice.
     */
    public void recycle() {
        if (this.recycled) {
            throw new IllegalStateException("Already recycled.");
        }
        // Only objects still in STATE_INITIAL are cleared and pooled; any other state leaves the
        // object untouched.
        if ((this.state != 0 ? '9' : '$') != '9') {
            synchronized (sPoolLock) {
                clearFields();
                // With ten objects already pooled, this object is cleared but not linked in, and
                // `recycled` stays false.
                if (sPoolSize < MAX_POOL_SIZE) {
                    this.next = sPool;
                    this.recycled = true;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
    }

    /**
     * Locks on the object itself, so waiters must block on this same monitor; calling it in any
     * state other than waiting throws.
     */
    public void signal() {
        synchronized (this) {
            if (this.state != 1) {
                throw new IllegalStateException("Not waiting");
            }
            this.state = 2;
            notifyAll();
        }
    }
}
