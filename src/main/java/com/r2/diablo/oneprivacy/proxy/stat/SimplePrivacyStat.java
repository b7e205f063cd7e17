/*
 * Gives subclasses empty invocation-count callbacks, so they only need to implement the re-init,
 * silent-mode and uncaught-exception methods of IPrivacyStat.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import invocation.InvocationContext;

/**
 * 隐私统计的空实现基类
 *
 */
public abstract class SimplePrivacyStat implements IPrivacyStat {

    @Override
    public void statDirectlyInvoke(InvocationContext invocationContext) {

    }

    @Override
    public void statDirectlyInvokeCountPerSection(long section) {

    }

}
