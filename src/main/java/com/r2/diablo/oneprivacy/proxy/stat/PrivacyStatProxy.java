/*
 * Counts calls to privacy-sensitive APIs per time section and overall, and reports each finished
 * section to the delegate IPrivacyStat. A section is a STAT_GAP_TIME slice counted from the moment
 * the user agreed to the privacy policy, and getSection returns -1 before agreement. Counting and
 * queued reports run on one serial executor, so the persisted ApiCountMap and SectionsMap change
 * one step at a time. A self-rescheduling runnable reports the last seen section every gap, even
 * when no API is called. mLastSection starts at -1, and the timer is set up only while it is -1.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.r2.diablo.oneprivacy.ipc.PrivacyManager;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;
import com.r2.diablo.oneprivacy.util.L;

import app.cache.ApiCountMap;
import app.cache.SectionsMap;
import app.thread.TaskExecutor;
import invocation.InvocationContext;

import java.util.concurrent.Executor;

public class PrivacyStatProxy implements IPrivacyStat {

    private IPrivacyStat mPrivacyStat;
    private ApiCountMap mAllInvokeMap;
    private final SectionsMap mSectionsMap;
    private long mLastSection = -1;
    private Executor mExecutor;
    // gap time
    public static final int STAT_GAP_TIME = 3 * 1000;

    public long getSection() {
        // 7500 ms after agreement gives floorDiv(7500, 3000) = 2. floorDiv keeps a clock reading
        // earlier than agreeTime negative (500 ms before gives -1) rather than rounding it to 0.
        long agreeTime = PrivacyManager.getInstance().getAgreeTime();
        if (!PrivacyManager.getInstance().isUserAgreePrivacy()) return -1;
        // section counts STAT_GAP_TIME milliseconds since agreeing privacy, starting at 0
        return Math.floorDiv(System.currentTimeMillis() - agreeTime, STAT_GAP_TIME);
    }

    public PrivacyStatProxy(IPrivacyStat privacyStat) {
        mAllInvokeMap = new ApiCountMap("pm_all_invoke_map");
        mSectionsMap = new SectionsMap("pm_section_map");
        mExecutor = TaskExecutor.getSerialExecutor();
        mPrivacyStat = privacyStat;
    }

    @Override
    public void statDirectlyInvoke(InvocationContext invocationContext) {
        // Returns at once, and counting runs later on the serial executor.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                statDirectlyInvokeSync(invocationContext);
            }
        });
    }

    /**
     * Levels A and below are not counted, and neither are "always" rules. The level comes from
     * getAccessLevel, so a blocked rule counts as level D.
     */
    public void statDirectlyInvokeSync(InvocationContext invocationContext) {
        // filter
        if (invocationContext.getRule().getAccessLevel() <= PrivacyRule.PRIVACY_ACCESS_DEFINE.ACCESS_LEVEL_A) {
            return;
        }
        // always命令不统计
        if (PrivacyRule.PRIVACY_ACCESS_DEFINE.ACCESS_CTL_ALWAYS.equals(invocationContext.getRule().getAccessCtl())) {
            return;
        }

        if (mLastSection == -1 && !PrivacyManager.getInstance().isUserAgreePrivacy()) {
            // 标记成不统计
            mSectionsMap.putLastSection(Long.MIN_VALUE);
        }

        // On the first counted call after agreement, while mLastSection is still -1, both
        // persisted maps are wiped. Reporting then runs with -1, which starts the timer and moves
        // mLastSection to the current section.
        if (mLastSection == -1 && mLastSection != getSection() && PrivacyManager.getInstance().isUserAgreePrivacy()) {
            L.i("statDirectlyInvokeCountPerSection:clear#mAllInvokeMap: %s", mAllInvokeMap);
            L.i("statDirectlyInvokeCountPerSection:clear#mSectionsMap: %s", mSectionsMap);
            mAllInvokeMap.clear();
            mSectionsMap.clear();
            statDirectlyInvokeCountPerSectionSync(mLastSection);
        }


        long section = getSection();
        Bundle sectionMap = mSectionsMap.getSectionBundle(section);
        if (sectionMap == null) {
            sectionMap = new Bundle();
            mSectionsMap.putSectionBundle(section, sectionMap);
        }
        // The count key drops every "get" and turns every "String" into "AndroidId". For example,
        // getDeviceId becomes DeviceId, and getString becomes AndroidId.
        String apiAndMethod = invocationContext.getMethodName().replace("get", "").replace("String", "AndroidId");
        sectionMap.putInt(apiAndMethod, sectionMap.getInt(apiAndMethod) + 1);
        // save every time added
        mSectionsMap.save();
        // ALL
        int preAllCount = mAllInvokeMap.getCount(apiAndMethod);
        mAllInvokeMap.putCount(apiAndMethod, preAllCount + 1);

        // When the current section differs from the last one seen, the previous section is
        // reported now instead of waiting for the timer. That report also moves mLastSection
        // forward.
        if (mLastSection != section) {
            statDirectlyInvokeCountPerSectionSync(mLastSection);
        }
    }

    @Override
    public void statDirectlyInvokeCountPerSection(long section) {
        // Queued on the same serial executor as counting, so a report cannot run in the middle of
        // an increment.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                statDirectlyInvokeCountPerSectionSync(section);
            }
        });
    }


    // reports the last section and reschedules itself every STAT_GAP_TIME milliseconds
    private final Runnable mSectionStatRunnable = new Runnable() {
        @Override
        public void run() {
            // mLastSection is read when the timer fires and passed by value, so the queued task
            // reports that section even if counting has moved on by the time it runs.
            statDirectlyInvokeCountPerSection(mLastSection);
            // Rescheduling from inside the runnable keeps the timer going with no end. Only the
            // report itself goes through the serial executor.
            TaskExecutor.scheduleDelayed(STAT_GAP_TIME, mSectionStatRunnable);
        }
    };


    public void statDirectlyInvokeCountPerSectionLog(long section, @Nullable Bundle lastSectionMap, ApiCountMap allInvokeMap) {
        L.i("statDirectlyInvokeCountPerSection:section: %s, lastSectionMap: %s", section, SectionsMap.toDisplayString(lastSectionMap));
        L.i("statDirectlyInvokeCountPerSection:allInvokeMap: %s", allInvokeMap);
        L.i("statDirectlyInvokeCountPerSection#sectionsMap: %s", mSectionsMap);
    }

    /**
     * Reports each section at most once. If the persisted map shows the section was already
     * reached, only mLastSection is updated. Otherwise the section is recorded as reported before
     * the delegate is called, and the delegate is called only when that section has counts. Either
     * way mLastSection becomes the current section, and once the user has agreed it is no longer
     * -1, so the timer is not set up again.
     */
    public void statDirectlyInvokeCountPerSectionSync(long section) {
        // just log once when section changed
        long lastSection = mLastSection;
        if (lastSection != section) {
            L.i("statDirectlyInvokeCountPerSection:sectionChanged#lastSection: %s, newSection: %s", lastSection, section);
        }
        // init timer once
        if (mLastSection == -1 && PrivacyManager.getInstance().isUserAgreePrivacy()) {
            // Cancels any pending run before scheduling, so repeated first calls do not stack
            // timers.
            TaskExecutor.cancelScheduled(mSectionStatRunnable);
            // timer will be executed after STAT_GAP_TIME
            TaskExecutor.scheduleDelayed(STAT_GAP_TIME, mSectionStatRunnable);
        }

        Bundle lastSectionMap = mSectionsMap.getSectionBundle(section);
        // section already reported
        if (mSectionsMap.isLastSectionReached(section)) {
            mLastSection = getSection();
            return;
        }
        mSectionsMap.putLastSection(section);
        mLastSection = getSection();
        if (lastSectionMap != null) {
            // log before stat
            statDirectlyInvokeCountPerSectionLog(section, lastSectionMap, mAllInvokeMap);
            if (mPrivacyStat != null) {
                mPrivacyStat.statDirectlyInvokeCountPerSection(section);
            }
        }
    }

    /**
     * Re-init, silent-mode and uncaught-exception events are ignored here and not passed to
     * mPrivacyStat.
     */
    @Override
    public void statReInitWSG(boolean result, String msg) {
    }

    @Override
    public void statSilentMode(boolean silentMode, String apiName) {
    }

    @Override
    public void statUncaughtException(Throwable uncaughtThrowable, String uncaughtThread) {
    }
}
