/*
 * Routes intercepted job-scheduler service calls to a per-process VirtualJobManager instead of the
 * real service. onBindMethods builds one handler object per call and registers it under a name
 * that decode produces. Some handlers are only registered on newer platform levels. Each handler
 * reads the job id, JobInfo, JobWorkItem or package name from the call's argument array. It then
 * schedules, enqueues, cancels or looks up jobs through VirtualJobManager.get() and returns that
 * result in place of the real service's. Every handler keeps its own pair of static counters, and
 * the outer class keeps one more pair.
 */
package com.calvitia.sdk.hook;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ParceledListSlice;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.SystemVersionUtils;

import java.lang.reflect.Method;

public class JobSchedulerStub extends ServiceStub {
    /**
     * Square lookup grid of base by base chars, read row-major, so cell (row, column) is at index
     * row * base + column.
     */
    public static char[] table = {};
    /**
     * Width and height of the grid in table; every row and column step in decode is taken modulo
     * this value.
     */
    public static char base = 5;

    // Decodes a string through a digraph table lookup followed by an XOR mask
    private static void decode(byte keyByte, int len, String input, Object[] out) {
        // Rebuilds len chars from input, two at a time, by moving each pair within the grid. Every
        // result char is then XORed with a fixed mask, and the string goes into out[0].
        char[] encrypted = (input != null) ? input.toCharArray() : null;

        String result;
        // The index, pair and row/column scratch values live in static DecodeState fields, so all
        // callers must hold this lock while they use them.
        synchronized (DecodeState.lock) {
            char[] table = JobSchedulerStub.table;
            char base = JobSchedulerStub.base;
            char[] resultChars = new char[len];
            int key = keyByte;
            int effectiveLen = len;

            // With an odd length, the last char has no partner. It is only shifted down by the key
            // here and is skipped by the pair loop.
            if (len % 2 != 0) {
                resultChars[len - 1] = (char) (encrypted[len - 1] - key);
                effectiveLen = len - 1;
            }

            if (effectiveLen > 1) {
                DecodeState.index = 0;
                while (DecodeState.index < effectiveLen) {
                    DecodeState.first = encrypted[DecodeState.index];
                    DecodeState.second = encrypted[DecodeState.index + 1];

                    // A pair of equal chars has no distinct grid positions, so both are shifted
                    // down by the key the same way as the odd tail.
                    if (DecodeState.first == DecodeState.second) {
                        resultChars[DecodeState.index] = (char) (DecodeState.first - key);
                        resultChars[DecodeState.index + 1] = (char) (DecodeState.second - key);
                    } else {
                        // With base 5, char 7 is at row 1, column 2, and char 12 is at row 2,
                        // column 2.
                        DecodeState.firstRow = DecodeState.first / base;
                        DecodeState.firstColumn = DecodeState.first % base;
                        DecodeState.secondRow = DecodeState.second / base;
                        DecodeState.secondColumn = DecodeState.second % base;

                        // Same column: each char moves up one row, wrapping row 0 to row base-1.
                        // For 7 and 12 the rows become 0 and 1, giving indices 2 and 7.
                        if (DecodeState.firstColumn == DecodeState.secondColumn) {
                            DecodeState.firstRow = (DecodeState.firstRow + base - 1) % base;
                            DecodeState.secondRow = (DecodeState.secondRow + base - 1) % base;
                            int idx1 = (DecodeState.firstRow * base) + DecodeState.firstColumn;
                            int idx2 = (DecodeState.secondRow * base) + DecodeState.secondColumn;
                            resultChars[DecodeState.index] = table[idx1];
                            resultChars[DecodeState.index + 1] = table[idx2];
                        } else if (DecodeState.firstRow == DecodeState.secondRow) {
                            // Same row: each char moves left one column, wrapping column 0 to
                            // column base-1.
                            DecodeState.firstColumn = (DecodeState.firstColumn + base - 1) % base;
                            DecodeState.secondColumn = (DecodeState.secondColumn + base - 1) % base;
                            int idx1 = (DecodeState.firstRow * base) + DecodeState.firstColumn;
                            int idx2 = (DecodeState.secondRow * base) + DecodeState.secondColumn;
                            resultChars[DecodeState.index] = table[idx1];
                            resultChars[DecodeState.index + 1] = table[idx2];
                        } else {
                            // Different row and column: the two chars swap columns and keep their
                            // rows. For row 1, column 0 and row 3, column 2 with base 5, this
                            // gives indices 7 and 15.
                            int idx1 = (DecodeState.firstRow * base) + DecodeState.secondColumn;
                            int idx2 = (DecodeState.secondRow * base) + DecodeState.firstColumn;
                            resultChars[DecodeState.index] = table[idx1];
                            resultChars[DecodeState.index + 1] = table[idx2];
                        }
                    }

                    DecodeState.index += 2;
                }
            }

            // The mask is applied to all len chars, including the odd tail and the key-shifted
            // equal pairs.
            for (int i = 0; i < len; i++) {
                resultChars[i] = (char) (resultChars[i] ^ 13722);
            }

            result = new String(resultChars);
        }

        out[0] = result;
    }

    public JobSchedulerStub(Object service) {
        super(service);
    }

    /**
     * Cancels one virtual job by id and returns 0 without calling the real service.
     */
    public class CancelHandler extends MethodHandler {
        private static int flowState = 0, flowSeed = 1;

        private CancelHandler() {}

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            // On levels above 14, flowSeed starts odd and stays odd, so step is always even and
            // next is always odd, which picks args[1]. Below that level flowSeed stays 1 and step
            // is always 94. In both cases the cancel branch runs.
            int step = flowSeed + 93;
            flowState = step % 128;
            if (step % 2 == 0) {
                int jobId;
                if (SystemVersionUtils.isAbove14()) {
                    int next = flowState + 79;
                    flowSeed = next % 128;
                    jobId = (Integer) (next % 2 != 0 ? args[1] : args[0]);
                } else {
                    jobId = (Integer) args[0];
                }
                VirtualJobManager.get().cancel(jobId);
                return 0;
            }
            SystemVersionUtils.isAbove14();
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Cancels every job held by VirtualJobManager and returns 0, whatever arguments arrive.
     */
    public class NoopHandler extends MethodHandler {
        private static int flowState = 0, flowSeed = 1;

        private NoopHandler() {}

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            int step = flowSeed + 89;
            flowState = step % 128;
            if (step % 2 != 0) {}
            VirtualJobManager.get().cancelAll();
            Integer result = 0;
            int next = flowState + 119;
            flowSeed = next % 128;
            int parity = next % 2;
            return result;
        }
    }

    /**
     * Returns the virtual manager's pending jobs, or null when it has none.
     */
    public class ParceledHandler extends MethodHandler {
        private static int flowState = 0, flowSeed = 1;

        private ParceledHandler() {}

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            // flowState is never written in this class, so step is always 31 and the second branch
            // is the one that runs.
            int step = flowState + 31;
            flowSeed = step % 128;
            Object jobs;
            if (step % 2 == 0) {
                jobs = VirtualJobManager.get().getAllPendingJobs();
                int marker;
                try {
                    int trap = 74 / 0;
                    marker = jobs == null ? 76 : 75;
                } catch (Throwable e) {
                    throw e;
                }
                if (marker == 76) {
                    return null;
                }
            } else {
                jobs = VirtualJobManager.get().getAllPendingJobs();
                if (jobs == null) {
                    return null;
                }
            }
            // On Android Q the list is wrapped in a ParceledListSlice built through the reflected
            // constructor before it is returned.
            if (AndroidVersionCompat.isQ()) {
                jobs = Ref_ParceledListSlice.ctorQ.newInstance(jobs);
                int next = flowState + 15;
                flowSeed = next % 128;
                int parity = next % 2;
            }
            return jobs;
        }
    }

    /**
     * Schedules the first JobInfo found among the arguments with the virtual manager and returns
     * its integer result.
     */
    public class JobInfoHandler extends MethodHandler {
        private static int flowState = 0, flowSeed = 1;

        private JobInfoHandler() {}

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            // flowState is never written here, so step is always 111, which is odd, and the second
            // branch runs.
            int step = flowState + 111;
            flowSeed = step % 128;
            Integer result;
            if (step % 2 == 0) {
                JobInfo jobInfo = (JobInfo) ArrayUtils.getFirst(args, JobInfo.class);
                result = VirtualJobManager.get().schedule(jobInfo);
                try {
                    int trap = 16 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                JobInfo jobInfo = (JobInfo) ArrayUtils.getFirst(args, JobInfo.class);
                result = VirtualJobManager.get().schedule(jobInfo);
            }
            return result;
        }
    }

    /**
     * Schedules a JobInfo for a named package, but only when that package is installed in the
     * virtual package manager.
     */
    public class ServiceHandler extends MethodHandler {
        private static int flowState = 0, flowSeed = 1;

        private ServiceHandler() {}

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            boolean above14 = SystemVersionUtils.isAbove14();
            int fallback = 0;
            JobInfo jobInfo;
            String packageName;

            // Above level 14 the call carries one extra leading argument, so JobInfo and package
            // name sit at indices 1 and 2 rather than 0 and 1.
            if (above14) {
                int step = flowState + 85;
                flowSeed = step % 128;
                int parity = step % 2;
                jobInfo = (JobInfo) args[1];
                packageName = (String) args[2];
            } else {
                jobInfo = (JobInfo) args[0];
                packageName = (String) args[1];
            }
            // Calls for packages that are not installed virtually go to the real service
            // unchanged.
            if (!VirtualPackageManager.get().isInstalled(packageName)) {
                Object result = super.invoke(target, method, args);
                int step = flowSeed + 51;
                flowState = step % 128;
                if (step % 2 != 0) {
                    try {
                        int trap = 69 / 0;
                        return result;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return result;
            }
            // Every write keeps flowSeed odd and flowState even, starting from 1 and 0. So step
            // here is odd, branch is 1, and the job is scheduled and its result returned. The same
            // invariant makes step at 233 even on the pass-through path.
            int step = flowState + 21;
            flowSeed = step % 128;
            int branch = step % 2 != 0 ? 1 : fallback;
            VirtualJobManager jobManager = VirtualJobManager.get();
            if (branch == 1) {
                Integer result = jobManager.schedule(jobInfo);
                int next = flowState + 83;
                flowSeed = next % 128;
                int parity = next % 2;
                return result;
            }
            jobManager.schedule(jobInfo);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Enqueues a JobInfo together with a JobWorkItem through the virtual manager.
     */
    public class ScheduleHandler extends MethodHandler {
        private static int flowState = 0, flowSeed = 1;

        private ScheduleHandler() {}

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            int step = flowState + 27;
            flowSeed = step % 128;
            int parity = step % 2;

            JobInfo jobInfo = (JobInfo) ArrayUtils.getFirst(args, JobInfo.class);
            JobWorkItem jobWorkItem = (JobWorkItem) ArrayUtils.getFirst(args, JobWorkItem.class);
            // The work item is rewritten against the proxy context and the virtual client's
            // package name before it is enqueued.
            jobWorkItem = JobWorkItemRewriter.rewrite(com.calvitia.sdk.proxy.ProxyContext.get(), jobWorkItem, VirtualClient.getInst().getVirtualClientPkgName());
            Integer result = VirtualJobManager.get().enqueue(jobInfo, jobWorkItem);
            // flowState stays even, so flowSeed is odd and next is even, and the enqueue result is
            // returned. From the start, flowSeed becomes 27 and next becomes 130.
            int next = flowSeed + 103;
            flowState = next % 128;
            if (next % 2 == 0) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Looks up one pending virtual job by id; it is bound only on API 24 and later.
     */
    public class Api24Handler extends MethodHandler {
        private static int flowState = 0, flowSeed = 1;

        private Api24Handler() {}

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            int step = flowState + 105;
            flowSeed = step % 128;
            int parity = step % 2;
            int jobId;
            // flowState stays even, so flowSeed is odd and next is even. That selects args[1]
            // above level 14 and args[0] otherwise, which matches where CancelHandler reads the
            // id.
            if (SystemVersionUtils.isAbove14()) {
                int next = flowSeed + 77;
                flowState = next % 128;
                jobId = (Integer) (next % 2 != 0 ? args[0] : args[1]);
            } else {
                jobId = (Integer) args[0];
                int next = flowSeed + 5;
                flowState = next % 128;
                int nextParity = next % 2;
            }
            return VirtualJobManager.get().getPendingJob(jobId);
        }
    }

    /**
     * Registers each handler under its decoded call name. The name is interned before it becomes
     * the lookup key.
     */
    @Override
    public void onBindMethods() {
        JobSchedulerStub.CancelHandler cancelHandler = new JobSchedulerStub.CancelHandler();
        byte key0 = (byte) (54 - Color.green(0));
        int len0 = android.view.View.combineMeasuredStates(0, 0) + 6;
        Object[] out0 = new Object[1];
        decode(key0, len0, "", out0);
        String s0 = (String) out0[0];
        addMethodHandler(s0.intern(), cancelHandler);

        JobSchedulerStub.NoopHandler noopHandler = new JobSchedulerStub.NoopHandler();
        byte key1 = (byte) (33 - TextUtils.getOffsetBefore("", 0));
        int len1 = 8 - android.os.Process.getGidForName("");

        Object[] out1 = new Object[1];
        decode(key1, len1, "", out1);
        String s1 = (String) out1[0];
        addMethodHandler(s1.intern(), noopHandler);

        JobSchedulerStub.ParceledHandler parceledHandler = new JobSchedulerStub.ParceledHandler();
        byte key2 = (byte) (102 + android.view.KeyEvent.getDeadChar(0, 0));
        int len2 = 17 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] out2 = new Object[1];
        decode(key2, len2, "", out2);
        String s2 = (String) out2[0];
        addMethodHandler(s2.intern(), parceledHandler);

        JobSchedulerStub.JobInfoHandler jobInfoHandler = new JobSchedulerStub.JobInfoHandler();
        byte key3 = (byte) (108 + android.view.View.combineMeasuredStates(0, 0));
        int len3 = (ViewConfiguration.getTapTimeout() >> 16) + 8;

        Object[] out3 = new Object[1];
        decode(key3, len3, "", out3);
        String s3 = (String) out3[0];
        addMethodHandler(s3.intern(), jobInfoHandler);

        JobSchedulerStub.ServiceHandler serviceHandler = new JobSchedulerStub.ServiceHandler();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int sign = packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1;
        byte key4 = (byte) (21 - sign);
        int len4 = (android.os.Process.myPid() >> 22) + 17;
        Object[] out4 = new Object[1];
        decode(key4, len4, "", out4);
        String s4 = (String) out4[0];
        addMethodHandler(s4.intern(), serviceHandler);

        // Api24Handler is added from API 24 and ScheduleHandler from API 26, so older platforms
        // never get bindings for those calls.
        int currentSdk = Build.VERSION.SDK_INT;
        if (currentSdk >= 24) {
            JobSchedulerStub.Api24Handler api24Handler = new JobSchedulerStub.Api24Handler();
            byte key5 = (byte) (70 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
            long packedPositionForChild5 = ExpandableListView.getPackedPositionForChild(0, 0);
            int len5 = 12 - (packedPositionForChild5 < 0L ? -1 : packedPositionForChild5 == 0L ? 0 : 1);
            Object[] out5 = new Object[1];
            decode(key5, len5, "", out5);
            String s5 = (String) out5[0];

            addMethodHandler(s5.intern(), api24Handler);
            int step = flowSeed + 23;
            flowState = step % 128;
            int parity = step % 2;
        }

        if (currentSdk >= 26) {
            JobSchedulerStub.ScheduleHandler scheduleHandler = new JobSchedulerStub.ScheduleHandler();
            byte key6 = (byte) (33 - android.view.Gravity.getAbsoluteGravity(0, 0));
            int len6 = 7 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);

            Object[] out6 = new Object[1];
            decode(key6, len6, "", out6);
            String s6 = (String) out6[0];
            addMethodHandler(s6.intern(), scheduleHandler);
        }
        // Above level 14 a second ParceledHandler instance is bound under another name, so two
        // calls share the same pending-jobs behavior.
        if (SystemVersionUtils.isAbove14()) {
            JobSchedulerStub.ParceledHandler parceled = new JobSchedulerStub.ParceledHandler();
            byte key8 = (byte) (104 - (android.os.Process.myPid() >> 22));
            int len8 = 28 - android.view.View.combineMeasuredStates(0, 0);

            Object[] out8 = new Object[1];
            decode(key8, len8, "", out8);
            String s8 = (String) out8[0];
            addMethodHandler(s8.intern(), parceled);
        }
        // These outer counters are updated here, but no decision in this class reads them.
        int step = flowState + 5;
        flowSeed = step % 128;
        int parity = step % 2;
    }

    // Control-flow counters
    private static int flowState = 0, flowSeed = 1;
}
