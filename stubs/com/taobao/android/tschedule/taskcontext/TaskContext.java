// Stand-in for the TSchedule prefetch-scheduling SDK: what a task does.
package com.taobao.android.tschedule.taskcontext;

public class TaskContext {
}
