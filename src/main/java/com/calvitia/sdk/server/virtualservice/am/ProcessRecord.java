/*
 * Holds the state of one hosted process: its stub slot, name, uid and pid, the client binder it
 * hands back, and the set of packages loaded into it. Naming the record arms a one-count latch and
 * stamps a start time, and a launching thread can then block in waitForProcess for up to 15
 * seconds until another thread calls releaseLatch. init fills the identity fields from the
 * ApplicationInfo and uid and derives the app thread from the client, while clear drops both
 * binder references but keeps the identity. The package set is a synchronized set shared across
 * threads, and toRunningAppProcessInfo projects the record into the platform's process structure.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.os.IInterface;
import android.os.Process;
import android.os.SystemClock;

import com.calvitia.sdk.client.IVirtualClient;
import com.calvitia.sdk.logger.AppLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ProcessRecord {
    /**
     * Volatile so that threads reading it see the value init wrote, without taking a lock.
     */
    public volatile ApplicationInfo appInfo;
    private IInterface appThread;
    private IVirtualClient client;
    /**
     * One-shot latch with a count of one; each setProcessName call replaces it, so releaseLatch
     * and waitForProcess always act on the latest one.
     */
    private CountDownLatch latch;
    public String processName;
    private int[] pidArray;
    /**
     * Single calls on the synchronized wrapper are atomic, but a check-then-act or an iteration
     * needs a lock on the set itself, which several methods below take.
     */
    private final Set<String> pkgList = Collections.synchronizedSet(new HashSet<>());
    private int pid;
    /**
     * An opaque value that is only stored and printed by toString.
     */
    private int state;
    /**
     * Uptime in milliseconds at the last setProcessName; it stays zero for a record built with the
     * stubId-only constructor.
     */
    private long startTime;
    public final int stubId;
    public int uid;

    /**
     * Set by init: true when the uid given differs from appInfo.uid.
     */
    public boolean isOtherUser;

    // Counters only drive the control-flow checks below
    private static int sSeedA = 0;
    /**
     * Set by init: true when the app id of the uid lies in 90000..98999, both ends included.
     */
    public boolean inRange;
    public int userId;
    private static int sSeedB = 1;

    /**
     * Null only before any name is set, for example after the stubId-only constructor.
     */
    public boolean processNameIsNull() {
        String name = this.processName;
        sSeedA = (sSeedB + 19) % 128;
        if (name != null) {
            sSeedB = (sSeedA + 43) % 128;
            return false;
        }
        sSeedB = (sSeedA + 21) % 128;
        return true;
    }

    /**
     * Wakes any thread in waitForProcess; once the count is zero, further calls change nothing. It
     * does nothing when no latch exists yet.
     */
    public void releaseLatch() {
        CountDownLatch countDownLatch = this.latch;
        if (countDownLatch != null) {
            sSeedA = (sSeedB + 101) % 128;
            countDownLatch.countDown();
            sSeedA = (sSeedB + 31) % 128;
        }
    }


    /**
     * Goes through setProcessName so the latch and the start time are armed from the moment of
     * creation.
     */
    public ProcessRecord(int stubId, String processName) {
        this.stubId = stubId;
        setProcessName(processName);
    }

    /**
     * appInfo must not be null, because its uid is read at once. For example, a uid whose app id
     * is 90005 sets inRange to true, and one with app id 99000 sets it to false.
     */
    public void init(ApplicationInfo appInfo, int uid, int pid, IVirtualClient client) {
        sSeedB = (sSeedA + 97) % 128;
        this.appInfo = appInfo;
        this.isOtherUser = appInfo.uid != uid;
        boolean inAppIdRange = false;
        if (com.calvitia.sdk.proxy.UidHelper.getAppId(uid) >= 90000) {
            sSeedA = (sSeedB + 123) % 128;
            if (com.calvitia.sdk.proxy.UidHelper.getAppId(uid) <= 98999) {
                inAppIdRange = true;
            }
        }
        this.inRange = inAppIdRange;
        this.uid = uid;
        this.userId = com.calvitia.sdk.proxy.UidHelper.getUserId(uid);
        this.pid = pid;
        this.client = client;
        try {
            // The remote call may throw. The failure is logged so the other fields stay set, and
            // appThread keeps its earlier value, which is null on a fresh record.
            this.appThread = com.calvitia.sdk.compat.ApplicationThreadCompat.asApplicationThread(client.getAppThread());
        } catch (Exception addition_error) {
            AppLogger.e(addition_error);
        }
        sSeedB = (sSeedA + 17) % 128;
    }

    /**
     * Only the binder references are dropped; the pid, uid, name and packages remain for lookups
     * and logging.
     */
    public void clear() {
        sSeedB = (sSeedA + 13) % 128;
        this.client = null;
        this.appThread = null;
        sSeedA = (sSeedB + 27) % 128;
    }

    /**
     * Elapsed time is measured on the uptime clock, which stops in deep sleep, from the stamp set
     * by setProcessName.
     */
    public long getElapsedTime() {
        sSeedB = (sSeedA + 101) % 128;
        return (sSeedA + 101) % 2 != 0 ? SystemClock.uptimeMillis() - this.startTime : this.startTime | SystemClock.uptimeMillis();
    }

    public IInterface getAppThread() {
        int i = sSeedA;
        sSeedB = (i + 115) % 128;
        IInterface iInterface = this.appThread;
        sSeedB = (i + 107) % 128;
        return iInterface;
    }

    public Set<String> getPkgSet() {
        int i = sSeedB;
        sSeedA = (i + 121) % 128;
        Set<String> set = this.pkgList;
        sSeedA = (i + 77) % 128;
        try {
            if ((i + 77) % 2 == 0) {
                return set;
            }
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Returns a snapshot array taken in one atomic toArray call; an empty set yields an empty
     * array, and later changes do not reach the array.
     */
    public String[] getPkgList() {
        sSeedB = (sSeedA + 35) % 128;
        if ((sSeedA + 35) % 2 == 0) {
            throw null;
        } else if (this.pkgList != null) {
            String[] pkgArray = this.pkgList.toArray(new String[0]);
            sSeedA = (sSeedB + 7) % 128;
            return pkgArray;
        } else {
            return new String[0];
        }
    }

    /**
     * Adds one package name; a name that is already present leaves the set unchanged.
     */
    public void setPkgList(String pkg) {
        synchronized (this.pkgList) {
            this.pkgList.add(pkg);
        }
    }

    /**
     * Exact, case-sensitive match, checked while holding the set's own lock.
     */
    public boolean containsPkg(String pkg) {
        boolean contains;
        synchronized (this.pkgList) {
            if (this.pkgList == null || !this.pkgList.contains(pkg)) {
                contains = false;
            } else {
                contains = true;
            }
        }
        return contains;
    }

    public int[] getPidArray() {
        sSeedA = (sSeedB + 117) % 128;
        if ((sSeedB + 117) % 2 != 0) {
            throw null;
        }
        int[] pids = this.pidArray;
        sSeedA = (sSeedB + 65) % 128;
        try {
            if ((sSeedB + 65) % 2 == 0) {
                return pids;
            }
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public void setPidArray(int[] pidArray) {
        sSeedA = (sSeedB + 55) % 128;
        this.pidArray = pidArray;
        if ((sSeedB + 55) % 2 == 0) {
            sSeedB = (sSeedA + 99) % 128;
            if ((sSeedA + 99) % 2 != 0) {
                return;
            }
        }
        throw null;
    }

    public IVirtualClient getClient() {
        sSeedB = (sSeedA + 97) % 128;
        if ((sSeedA + 97) % 2 != 0) {
            return this.client;
        }
        throw null;
    }

    /**
     * A pid of zero or below never reaches Process.killProcess, because kill(2) treats such values
     * as process groups; it is only logged. Any error from the kill is logged rather than thrown.
     */
    public void killProcess() {
        sSeedA = (sSeedB + 31) % 128;
        try {
            if ((sSeedB + 31) % 2 != 0) {
                throw null;
            }
            try {
                if (this.pid > 0) {
                    Process.killProcess(this.pid);
                } else {
                    AppLogger.e("kill process failed, pid is " + this.pid);
                    sSeedB = (sSeedA + 97) % 128;
                }
            } catch (Throwable th) {
                AppLogger.e("kill process failed, " + th.getMessage());
            }
            sSeedA = (sSeedB + 73) % 128;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    /**
     * -1 is the marker for a record without a stub slot.
     */
    public boolean isStubIdUnset() {
        sSeedB = (sSeedA + 113) % 128;
        if ((sSeedA + 113) % 2 == 0) {
            throw new NullPointerException();
        } else if (this.stubId == -1) {
            sSeedA = (sSeedB + 99) % 128;
            sSeedA = (sSeedB + 81) % 128;
            return true;
        } else {
            sSeedA = (sSeedB + 81) % 128;
            return false;
        }
    }

    /**
     * True once the process has handed over its client binder.
     */
    public boolean isClientReady() {
        return this.client != null;
    }

    /**
     * Pings the remote binder on every call, so this returns false once the client's process has
     * died, as well as when no client is set.
     */
    public boolean isBinderAlive() {
        IVirtualClient currentClient = this.client;
        boolean alive = false;
        if (currentClient != null) {
            sSeedB = (sSeedA + 3) % 128;
            if (currentClient.asBinder().pingBinder()) {
                sSeedB = (sSeedA + 27) % 128;
                alive = true;
            }
        }
        return alive;
    }

    /**
     * Returns true immediately if releaseLatch already ran. It returns false on the 15-second
     * timeout or when no latch exists, and an interrupt propagates to the caller.
     */
    public boolean waitForProcess() throws InterruptedException {
        sSeedA = (sSeedB + 91) % 128;
        CountDownLatch countDownLatch = this.latch;
        if (countDownLatch != null) {
            boolean await = countDownLatch.await(15, TimeUnit.SECONDS);
            if (!await) {
                AppLogger.w("wait process timeout record:" + this);
            }
            return await;
        }
        AppLogger.w("countDownLatch is null" + this);
        sSeedB = (sSeedA + 61) % 128;
        return false;
    }

    /**
     * Makes isClientReady true but leaves appThread unchanged, because only init derives the app
     * thread from the client.
     */
    public void setClient(IVirtualClient client) {
        int i = sSeedB;
        sSeedA = (i + 41) % 128;
        this.client = client;
        sSeedA = (i + 87) % 128;
        try {
            if ((i + 87) % 2 == 0) {
                return;
            }
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ProcessRecord{pid=");
        sb.append(this.pid);
        sb.append(", stubId=");
        sb.append(this.stubId);
        sb.append(", uid=");
        sb.append(this.uid);
        sb.append(", processName='");
        sb.append(this.processName);
        sb.append('\'');
        sb.append(", pkgList=");
        // Printing the synchronized set runs its toString, which takes the set's lock.
        sb.append(this.pkgList);
        sb.append(", state: ");
        sb.append(this.state);
        sb.append('}');

        sSeedB = (sSeedA + 33) % 128;
        return sb.toString();
    }

    public void setState(int state) {
        sSeedB = (sSeedA + 105) % 128;
        this.state = state;
        sSeedA = (sSeedB + 97) % 128;
    }

    /**
     * A thread already waiting on the old latch is not released by a later releaseLatch and waits
     * until its timeout; the elapsed time also restarts from zero.
     */
    public void setProcessName(String processName) {
        this.processName = processName;
        this.latch = new CountDownLatch(1);
        this.startTime = SystemClock.uptimeMillis();
        sSeedB = (sSeedA + 69) % 128;
    }

    public void setPid(int pid) {
        sSeedB = (sSeedA + 1) % 128;
        this.pid = pid;
        sSeedB = (sSeedA + 55) % 128;
        if ((sSeedA + 55) % 2 == 0) {
            throw null;
        }
    }

    public int getPid() {
        sSeedB = (sSeedA + 35) % 128;
        if ((sSeedA + 35) % 2 != 0) {
            int pid = this.pid;
            sSeedA = (sSeedB + 19) % 128;
            return pid;
        }
        throw null;
    }

    /**
     * Builds a new object on each call, with a copied package array; the fields it does not set
     * keep the platform defaults.
     */
    public ActivityManager.RunningAppProcessInfo toRunningAppProcessInfo() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = this.pid;
        info.uid = this.uid;
        info.pkgList = getPkgList();
        info.processName = this.processName;
        sSeedB = (sSeedA + 51) % 128;
        return info;
    }

    public boolean isPkgListEmpty() {
        synchronized (this.pkgList) {
            if (!(this.pkgList == null || this.pkgList.isEmpty())) {
                return false;
            }
            return true;
        }
    }

    /**
     * No name, latch or start time is set, so waitForProcess returns false with a warning until
     * setProcessName is called.
     */
    public ProcessRecord(int stubId) {
        this.stubId = stubId;
    }
}
