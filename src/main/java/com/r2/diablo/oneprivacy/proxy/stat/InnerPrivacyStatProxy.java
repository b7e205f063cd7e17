/*
 * Forwards each statistics call to a delegate set through setPrivacyStat, and drops the call when
 * no delegate is set. The re-init, silent-mode and uncaught-exception calls are also logged before
 * forwarding, so they leave a trace even without a delegate.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import com.r2.diablo.oneprivacy.util.L;

import invocation.InvocationContext;

/**
 * 对隐私统计的代理
 *
 */
public class InnerPrivacyStatProxy implements IPrivacyStat {

    /**
     * May be replaced at any time, which is why each method reads it into a local first.
     */
    private IPrivacyStat mPrivacyStat;

    public void setPrivacyStat(IPrivacyStat privacyStat) {
        mPrivacyStat = privacyStat;
    }

    @Override
    public void statDirectlyInvoke(InvocationContext invocationContext) {
        // Reading the field once means a concurrent setPrivacyStat(null) between the check and the
        // call cannot cause a null dereference.
        IPrivacyStat privacyStat = mPrivacyStat;
        if (privacyStat != null) {
            privacyStat.statDirectlyInvoke(invocationContext);
        }
    }

    @Override
    public void statDirectlyInvokeCountPerSection(long section) {
        IPrivacyStat privacyStat = mPrivacyStat;
        if (privacyStat != null) {
            privacyStat.statDirectlyInvokeCountPerSection(section);
        }
    }

    @Override
    public void statReInitWSG(boolean result, String msg) {
        L.debug("PrivacyStat#statReInitWSG: %s, %s", result, msg);
        IPrivacyStat privacyStat = mPrivacyStat;
        if (privacyStat != null) {
            privacyStat.statReInitWSG(result, msg);
        }
    }

    @Override
    public void statSilentMode(boolean silentMode, String apiName) {
        L.debug("PrivacyStat#statSilentMode: %s, %s", silentMode, apiName);
        IPrivacyStat privacyStat = mPrivacyStat;
        if (privacyStat != null) {
            privacyStat.statSilentMode(silentMode, apiName);
        }
    }

    @Override
    public void statUncaughtException(Throwable uncaughtThrowable, String uncaughtThread) {
        L.warn("PrivacyStat#statUncaughtException: %s,", uncaughtThrowable, uncaughtThread);
        IPrivacyStat privacyStat = mPrivacyStat;
        if (privacyStat != null) {
            privacyStat.statUncaughtException(uncaughtThrowable, uncaughtThread);
        }
    }

}
