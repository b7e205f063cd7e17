/*
 * Models one task as an ordered list of activity records, plus the task's id, mode, name and root
 * intent. Every method here locks the records list while reading it. Records carry started and
 * marked flags, and the finders use them to pick a pending or top record.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class TaskRecord {
    public int mode;
    public final List<com.calvitia.sdk.server.virtualservice.am.ActivityRecord> records = new ArrayList<>();
    public Intent intent;

    public int taskId;
    public String name;

    public TaskRecord(int taskId, int mode, String name, Intent intent) {
        this.taskId = taskId;
        this.mode = mode;
        this.name = name;
        this.intent = intent;
    }

    /**
     * Returns the oldest record that is not both started and marked, or null when every record is
     * both.
     */
    public ActivityRecord findPending() {
        synchronized (records) {
            for (int i = 0; i < records.size(); i++) {
                ActivityRecord c = records.get(i);
                if (!c.started || !c.marked) return c;
            }
            return null;
        }
    }

    /**
     * True when no started record is left unmarked; unstarted records are ignored, and an empty
     * list yields true.
     */
    public boolean allStartedMarked() {
        synchronized (records) {
            for (ActivityRecord record : records) {
                if (record.started && !record.marked) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Same as findLastStarted(false): the newest started record that is unmarked and has a
     * process.
     */
    public ActivityRecord findTopRecord() {
        return findLastStarted(false);
    }

    /**
     * Returns null for an empty task. Otherwise it reports the root intent, that intent's
     * component, and the component of the last record.
     */
    public AppTaskInfo toTaskInfo() {
        ComponentName content;
        synchronized (records) {
            int size = records.size();
            if (size <= 0) return null;
            content = records.get(size - 1).component;
        }
        return new AppTaskInfo(taskId, intent, intent.getComponent(), content);
    }

    public void markAll() {
        synchronized (records) {
            for (ActivityRecord record : records) {
                record.marked = true;
            }
        }
    }

    /**
     * Scans from newest to oldest and skips unstarted records. With allowStop true the newest
     * started record wins; otherwise the record must also be unmarked and have a process. Because
     * && binds tighter than ||, the test reads allowStop || (!marked && process != null).
     */
    public ActivityRecord findLastStarted(boolean allowStop) {
        synchronized (records) {
            if (records.isEmpty()) return null;
            for (int i = records.size() - 1; i >= 0; i--) {
                ActivityRecord c = records.get(i);
                if (!c.started) continue;
                if (allowStop || !c.marked && c.process != null) return c;
            }
            return null;
        }
    }
}
