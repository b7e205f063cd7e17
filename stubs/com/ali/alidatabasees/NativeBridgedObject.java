// Stand-in for the native database SDK (alidatabasees): an object backed by a native handle; a() releases it. The native engine
// is not here, so handles are plain numbers.
package com.ali.alidatabasees;

public class NativeBridgedObject {
    protected volatile long handle;

    public NativeBridgedObject(long handle) {
        this.handle = handle;
    }

    /** releases the native object */
    protected void a() {
        handle = 0;
    }
}
