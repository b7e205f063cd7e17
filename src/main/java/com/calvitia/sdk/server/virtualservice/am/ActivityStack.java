package com.calvitia.sdk.server.virtualservice.am;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;

import com.calvitia.sdk.compat.ActivityManagerCompat;
import com.calvitia.sdk.compat.BundleCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.UserIntent;
import com.calvitia.sdk.context.systemservice.HostActivityManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.StubResolver;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the virtual space, in the host tasks their stub activities run in. A started
 * activity gets an ActivityRecord that travels in the stub intent as its token; once the client
 * reports it created (activityCreated) it joins the task record of the host task id, and leaves it
 * when destroyed or when its process dies. Records are looked up by that record token or by the
 * host activity token.
 */
class ActivityStack {
    /** Extra of the stub intent that holds the ActivityInfo of the guest activity. */
    public static final String EXTRA_INFO = "_calvitia_info_";
    /** Extra of the stub intent that holds the ActivityRecord binder (as BundleCompat puts it). */
    public static final String EXTRA_TOKEN = "_calvitia_token_";
    public static final String EXTRA_CALLER = "_calvitia_caller_act_";
    public static final String EXTRA_REQUEST_CODE = "_calvitia_request_code_";
    public static final String EXTRA_RESULT_WHO = "_calvitia_result_who_";

    // by host task id
    private final SparseArray<TaskRecord> tasks = new SparseArray<>();
    // started, not yet reported created
    private final List<ActivityRecord> pending = new ArrayList<>();
    private ActivityRecord topRecord;

    private static boolean matches(ActivityRecord record, IBinder token) {
        return token != null && (record == token || record.token == token);
    }

    private static String affinityOf(ActivityInfo info) {
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            return "-OnlyOneInst-" + info.packageName + "/" + info.name;
        }
        if (info.taskAffinity != null) {
            return info.taskAffinity;
        }
        return info.applicationInfo != null && info.applicationInfo.taskAffinity != null
                ? info.applicationInfo.taskAffinity : info.packageName;
    }

    private static String packageOf(ActivityRecord record) {
        if (record.info != null) {
            return record.info.packageName;
        }
        return record.component != null ? record.component.getPackageName() : null;
    }

    private TaskRecord findTask(ActivityRecord record) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskRecord task = tasks.valueAt(i);
            synchronized (task.records) {
                if (task.records.contains(record)) {
                    return task;
                }
            }
        }
        return null;
    }

    private ActivityRecord find(IBinder token) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskRecord task = tasks.valueAt(i);
            synchronized (task.records) {
                for (ActivityRecord record : task.records) {
                    if (matches(record, token)) {
                        return record;
                    }
                }
            }
        }
        for (ActivityRecord record : pending) {
            if (matches(record, token)) {
                return record;
            }
        }
        return null;
    }

    private void remove(ActivityRecord record) {
        pending.remove(record);
        TaskRecord task = findTask(record);
        if (task != null) {
            synchronized (task.records) {
                task.records.remove(record);
            }
            if (task.records.isEmpty()) {
                tasks.remove(task.taskId);
            }
        }
        if (topRecord == record) {
            topRecord = null;
        }
    }

    public synchronized ActivityRecord findActivityRecord(int userId, IBinder token) {
        ActivityRecord record = find(token);
        // A record of another user's process is not this caller's.
        if (record != null && record.process != null && record.process.userId != userId) {
            return null;
        }
        return record;
    }

    public synchronized ActivityRecord getActivityRecord(IBinder token) {
        return find(token);
    }

    public synchronized List<ActivityRecord> getActivitiesByProcess(String processName) {
        List<ActivityRecord> list = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            TaskRecord task = tasks.valueAt(i);
            synchronized (task.records) {
                for (ActivityRecord record : task.records) {
                    if (record.process != null && processName != null
                            && processName.equals(record.process.processName)) {
                        list.add(record);
                    }
                }
            }
        }
        return list;
    }

    public synchronized void onActivityCreated(ProcessRecord process, IBinder activityToken, int taskId,
            ActivityRecord record) {
        remove(record);
        record.process = process;
        record.token = activityToken;
        record.started = true;
        record.marked = false;
        TaskRecord task = tasks.get(taskId);
        if (task == null) {
            ActivityInfo info = record.info;
            task = new TaskRecord(taskId, info != null ? info.launchMode : 0,
                    info != null ? affinityOf(info) : null, record.intent);
            tasks.put(taskId, task);
        }
        synchronized (task.records) {
            task.records.add(record);
        }
        topRecord = record;
    }

    /**
     * The resumed activity becomes the top of its task.
     */
    public synchronized void onActivityResumed(int userId, IBinder token) {
        ActivityRecord record = findActivityRecord(userId, token);
        if (record == null) {
            return;
        }
        TaskRecord task = findTask(record);
        if (task != null) {
            synchronized (task.records) {
                task.records.remove(record);
                task.records.add(record);
            }
        }
        topRecord = record;
    }

    public synchronized void onActivityFinish(int userId, IBinder token) {
        ActivityRecord record = findActivityRecord(userId, token);
        if (record != null) {
            record.marked = true;
        }
    }

    public synchronized void onActivityDestroyed(int userId, IBinder token) {
        ActivityRecord record = findActivityRecord(userId, token);
        if (record != null) {
            record.marked = true;
            remove(record);
        }
    }

    public synchronized void onProcessDied(ProcessRecord process) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            TaskRecord task = tasks.valueAt(i);
            synchronized (task.records) {
                for (int j = task.records.size() - 1; j >= 0; j--) {
                    if (task.records.get(j).process == process) {
                        task.records.remove(j);
                    }
                }
            }
            if (task.records.isEmpty()) {
                tasks.removeAt(i);
            }
        }
        if (topRecord != null && topRecord.process == process) {
            topRecord = null;
        }
    }

    /**
     * Finishes the activity and those right below it in its task that share its affinity, as
     * Activity.finishAffinity does.
     */
    public boolean finishActivityAffinity(int userId, IBinder token) {
        List<ActivityRecord> toFinish = new ArrayList<>();
        synchronized (this) {
            ActivityRecord record = findActivityRecord(userId, token);
            if (record == null || record.info == null) {
                return false;
            }
            String affinity = affinityOf(record.info);
            TaskRecord task = findTask(record);
            if (task == null) {
                toFinish.add(record);
            } else {
                synchronized (task.records) {
                    for (int i = task.records.indexOf(record); i >= 0; i--) {
                        ActivityRecord below = task.records.get(i);
                        if (below.info == null || !affinity.equals(affinityOf(below.info))) {
                            break;
                        }
                        toFinish.add(below);
                    }
                }
            }
            for (ActivityRecord finishing : toFinish) {
                finishing.marked = true;
            }
        }
        for (ActivityRecord finishing : toFinish) {
            if (finishing.token == null) {
                continue;
            }
            try {
                HostActivityManager.get().finishActivity(finishing.token, 0, null, 0);
            } catch (Exception e) {
                AppLogger.w(e);
            }
        }
        return true;
    }

    /**
     * Moves the task whose top activity belongs to the package to the front.
     */
    public void frontActivity(String packageName) {
        int taskId = -1;
        synchronized (this) {
            for (int i = 0; i < tasks.size(); i++) {
                ActivityRecord top = tasks.valueAt(i).findTopRecord();
                if (top != null && packageName != null && packageName.equals(packageOf(top))) {
                    taskId = tasks.keyAt(i);
                    break;
                }
            }
        }
        if (taskId != -1) {
            moveTaskToFront(taskId);
        }
    }

    private static void moveTaskToFront(int taskId) {
        try {
            ActivityManager am = (ActivityManager) HostContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(taskId, 0);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    public synchronized ComponentName getActivityClassForToken(int userId, IBinder token) {
        ActivityRecord record = findActivityRecord(userId, token);
        return record != null ? record.component : null;
    }

    public synchronized String getPackageForToken(int userId, IBinder token) {
        ActivityRecord record = findActivityRecord(userId, token);
        return record != null ? packageOf(record) : null;
    }

    public synchronized AppTaskInfo getTaskInfo(int taskId) {
        TaskRecord task = tasks.get(taskId);
        return task != null ? task.toTaskInfo() : null;
    }

    public synchronized List<AppTaskInfo> getTaskInfoList(String packageName) {
        List<AppTaskInfo> list = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            TaskRecord task = tasks.valueAt(i);
            boolean ofPackage = false;
            synchronized (task.records) {
                for (ActivityRecord record : task.records) {
                    if (packageName != null && packageName.equals(packageOf(record))) {
                        ofPackage = true;
                        break;
                    }
                }
            }
            AppTaskInfo info = ofPackage ? task.toTaskInfo() : null;
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public synchronized boolean isActivityRunning(String packageName) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskRecord task = tasks.valueAt(i);
            synchronized (task.records) {
                for (ActivityRecord record : task.records) {
                    if (record.started && !record.marked && packageName != null
                            && packageName.equals(packageOf(record))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The activity resumed or created last, while it lives.
     */
    public synchronized ActivityRecord getTopActivityRecord() {
        return topRecord;
    }

    /**
     * Starts the guest activity in a stub activity of its process: the stub intent carries the
     * original intent (UserIntent), the ActivityInfo, the record token and, with resultTo, the
     * caller and request code.
     */
    public int startActivity(int userId, Intent intent, ActivityInfo info, IBinder resultTo, Bundle options,
            String resultWho, int requestCode) {
        if (intent == null || info == null) {
            return ActivityManagerCompat.START_INTENT_NOT_RESOLVED;
        }
        ProcessRecord process = VirtualActivityManagerService.getDefault().getOrCreateProcess(info.packageName,
                info.processName);
        if (process == null) {
            return ActivityManagerCompat.START_FAILED;
        }
        Intent target = new Intent(intent);
        target.setComponent(new ComponentName(info.packageName, info.name));
        ActivityRecord record = new ActivityRecord();
        record.component = target.getComponent();
        record.info = info;
        record.intent = target;
        synchronized (this) {
            pending.add(record);
        }
        try {
            Intent stub = new Intent();
            stub.setClassName(VirtualPackageManagerService.getDefault().getHostPackageName(info.packageName),
                    StubResolver.getProxyClassName(process.stubId, info));
            new UserIntent(userId, target, info.packageName).writeTo(stub);
            stub.putExtra(EXTRA_INFO, info);
            BundleCompat.putBinderExtra(stub, EXTRA_TOKEN, record);
            if (resultTo != null) {
                BundleCompat.putBinderExtra(stub, EXTRA_CALLER, resultTo);
                stub.putExtra(EXTRA_REQUEST_CODE, requestCode);
                stub.putExtra(EXTRA_RESULT_WHO, resultWho);
            }
            // The server starts from a non-activity context, so the stub always asks for a task.
            stub.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            HostContext.getContext().startActivity(stub, options);
            return ActivityManagerCompat.START_SUCCESS;
        } catch (Exception e) {
            AppLogger.e(e);
            synchronized (this) {
                pending.remove(record);
            }
            return ActivityManagerCompat.START_FAILED;
        }
    }

    /**
     * Starts each in turn and stops at the first that fails, returning its code.
     */
    public int startActivities(int userId, Intent[] intents, ActivityInfo[] infos, IBinder resultTo, Bundle options) {
        int result = ActivityManagerCompat.START_SUCCESS;
        for (int i = 0; i < intents.length; i++) {
            result = startActivity(userId, intents[i], infos[i], resultTo, options, null, -1);
            if (result < 0) {
                return result;
            }
        }
        return result;
    }

    /**
     * Brings back the task that the intent's component started, when there is one.
     */
    public int startActivityFromHistory(Intent intent) {
        ComponentName component = intent != null ? intent.getComponent() : null;
        int taskId = -1;
        synchronized (this) {
            for (int i = 0; i < tasks.size() && component != null; i++) {
                TaskRecord task = tasks.valueAt(i);
                if (task.intent != null && component.equals(task.intent.getComponent())) {
                    taskId = task.taskId;
                    break;
                }
            }
        }
        if (taskId == -1) {
            return ActivityManagerCompat.START_INTENT_NOT_RESOLVED;
        }
        moveTaskToFront(taskId);
        return ActivityManagerCompat.START_TASK_TO_FRONT;
    }
}
