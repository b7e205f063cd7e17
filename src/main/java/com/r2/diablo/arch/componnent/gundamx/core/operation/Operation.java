package com.r2.diablo.arch.componnent.gundamx.core.operation;

/**
 * A page operation held back by a FragmentInterceptor, identified by a key built from its target.
 */
public abstract class Operation {

    private boolean mNeedShowLoading;

    public abstract int getOperationKey();

    public boolean isNeedShowLoading() {
        return mNeedShowLoading;
    }

    public void setNeedShowLoading(boolean needShowLoading) {
        mNeedShowLoading = needShowLoading;
    }

    /**
     * Same id, same key, whatever the operation's class.
     */
    public int generateOpKey(String id) {
        return id == null ? 0 : id.hashCode();
    }
}
