/*
 * Stateless helpers for beta task screens. They find a task or its group by id, choose a task's
 * package info, format a start countdown, build coloured count text and show reward dialogs.
 * formatStartCountdown relies on expirationTime already being on the local clock, as
 * BetaTaskListBuilder sets it.
 */
package beta.task;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import cn.brivovia.gamemanager.modules.game.betatask.bean.BetaTaskPackageInfo;

import app.CollectionUtils;
import app.beta.BetaLog;
import app.beta.BetaTaskDialog;

import game.betatask.BetaTaskInfo;
import game.betatask.BetaTaskItem;
import game.betatask.UserTaskResult;

import java.util.List;

public class BetaTaskUtils {
    private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000L;

    /**
     * Linear scan that returns the first group whose tasks contain the id; it returns null for an
     * empty list or when nothing matches, and skips groups without tasks.
     */
    public static BetaTaskItem findTaskGroupById(List<BetaTaskItem> taskList, long taskId) {
        if (CollectionUtils.isEmpty(taskList)) {
            return null;
        }
        for (BetaTaskItem taskItem : taskList) {
            if (CollectionUtils.isEmpty(taskItem.tasks)) {
                continue;
            }
            for (BetaTaskInfo taskInfo : taskItem.tasks) {
                if (taskId == taskInfo.id) {
                    return taskItem;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as findTaskGroupById, but returns the matching task itself.
     */
    public static BetaTaskInfo findTaskById(List<BetaTaskItem> taskList, long taskId) {
        if (CollectionUtils.isEmpty(taskList)) {
            return null;
        }
        for (BetaTaskItem taskItem : taskList) {
            if (CollectionUtils.isEmpty(taskItem.tasks)) {
                continue;
            }
            for (BetaTaskInfo taskInfo : taskItem.tasks) {
                if (taskId == taskInfo.id) {
                    return taskInfo;
                }
            }
        }
        return null;
    }

    /**
     * Prefers the package info in taskData and otherwise falls back to the one in userData, which
     * may itself be null; taskInfo must not be null.
     */
    public static BetaTaskPackageInfo getPackageInfo(BetaTaskInfo taskInfo) {
        if (taskInfo.taskData != null && taskInfo.taskData.packageInfo != null) {
            return taskInfo.taskData.packageInfo;
        }
        if (taskInfo.userData != null) {
            return taskInfo.userData.packageInfo;
        }
        return null;
    }

    public static String formatStartCountdown(BetaTaskItem taskItem) {
        long count = taskItem.expirationTime - System.currentTimeMillis();
        // Anything up to one hour, including a start time already passed, reads as starting within
        // the hour.
        if (count <= ONE_HOUR_MILLIS) {
            return "1小时内开始";
        }
        // Days and hours are truncated: 50 hours gives 2天后开始, and 5.5 hours gives 5小时后开始.
        if (count >= 24 * ONE_HOUR_MILLIS) {
            return count / (24 * ONE_HOUR_MILLIS) + "天后开始";
        }
        return count / ONE_HOUR_MILLIS + "小时后开始";
    }

    public static SpannableStringBuilder buildColoredText(String main, String count) {
        SpannableStringBuilder text = new SpannableStringBuilder(main);
        text.append(count);
        // Only the appended count is coloured; EXCLUSIVE_INCLUSIVE lets text appended later at the
        // end take the same colour.
        text.setSpan(new ForegroundColorSpan(0xFF919499), main.length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return text;
    }

    public static void onTaskIgnored(BetaTaskItem groupInfo, BetaTaskInfo taskInfo) {
    }

    /**
     * Types 3, 4 and 5 show a dialog with the mobile number or the welfare code plus the result,
     * so event.userData (and welfareInfo for 4 and 5) must be present; other types show no dialog.
     * The join-success report follows in every case.
     */
    public static void reportTaskReward(Context context, BetaTaskItem groupInfo, BetaTaskInfo taskInfo, UserTaskResult event) {
        switch (taskInfo.taskType) {
            case 3: {
                BetaTaskDialog.show(context, BetaTaskDialog.TYPE_PHONE_NUM, event.userData.mobile, event.result);
                break;
            }
            case 4: {
                BetaTaskDialog.show(context, BetaTaskDialog.TYPE_CD_KEY, event.userData.welfareInfo.code, event.result);
                break;
            }
            case 5: {
                BetaTaskDialog.show(context, BetaTaskDialog.TYPE_GIFT, event.userData.welfareInfo.code, event.result);
                break;
            }
        }
        reportJoinSuccess(groupInfo, taskInfo);
    }

    /**
     * 任务类型为1时上报加入成功统计
     */
    private static void reportJoinSuccess(BetaTaskItem groupInfo, BetaTaskInfo taskInfo) {
        switch (taskInfo.taskType) {
            case 1: {
                BetaLog.logEventState("test_join_success", groupInfo);
                break;
            }
        }
    }
}
