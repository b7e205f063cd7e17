/*
 * Carries the outcome chosen by a MethodHandler's beforeInvoke: a result or a throwable, never
 * both. Each setter clears the other value and sets returnEarly, so invoke skips the original
 * call.
 */
package com.calvitia.sdk.servicehook;

public final class MethodConsumer {
    private Object result = null;
    private Throwable throwable = null;

    public boolean returnEarly = false;

    public MethodConsumer() {

    }

    public Object getResult() {
        return result;
    }

    /**
     * Throws the stored throwable if there is one; otherwise returns the result, which is null
     * when nothing was set.
     */
    public Object getResultOrThrowable() throws Throwable{
        if (throwable != null) {
            throw throwable;
        }
        return result;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean hasThrowable() {
        return this.throwable != null;
    }

    public void setResult(Object result) {
        this.result = result;
        this.throwable = null;
        this.returnEarly = true;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
        this.result = null;
        this.returnEarly = true;
    }
}
