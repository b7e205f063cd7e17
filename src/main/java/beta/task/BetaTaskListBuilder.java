/*
 * Turns a BetaTaskPage into the flat TypeItem list for an adapter: an optional preview entry
 * first, then each content group in its original order. Groups that have tasks get unknown task
 * types reset to -1 and, when not yet started, a local-clock expiration time; groups without tasks
 * are added untouched.
 */
package beta.task;

import java.util.ArrayList;
import java.util.List;

import app.CollectionUtils;

import game.betatask.BetaInfo;
import game.betatask.BetaTaskInfo;
import game.betatask.BetaTaskItem;
import game.betatask.BetaTaskPage;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

public class BetaTaskListBuilder {

    /**
     * Called for its side effect: any type outside 1-7 and 9-12, for example 8, is overwritten
     * with -1 on the task itself.
     */
    private static boolean isValidTaskType(BetaTaskInfo task) {
        switch (task.taskType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
                return true;
        }
        task.taskType = -1;
        return false;
    }

    private static void updateExpiration(BetaTaskItem groupInfo) {
        if (!groupInfo.isNoStart()) {
            return;
        }
        // Moves the server-side start onto the local clock: realStartTime 10000, serverTime 4000
        // and local now 100000 give 106000, meaning the start is 6000 ms away.
        groupInfo.expirationTime = groupInfo.betaInfo.realStartTime - groupInfo.serverTime + System.currentTimeMillis();
    }

    public static List<TypeItem> buildTaskList(BetaTaskPage data) {
        List<TypeItem> taskList = new ArrayList<>();
        BetaTaskPage.Preview preview = data.preview;
        // A preview entry is added only when it has gameInfo; its title joins the preview title
        // and main text with a newline.
        if (preview != null && preview.gameInfo != null) {
            BetaTaskItem previewGroup = new BetaTaskItem();
            previewGroup.betaInfo = new BetaInfo();
            previewGroup.gameInfo = data.preview.gameInfo;
            previewGroup.betaInfo.title = String.format("%s\n%s", data.preview.title, data.preview.mainText);
            taskList.add(previewGroup);
        }
        if (CollectionUtils.isNotEmpty(data.content)) {
            for (BetaTaskItem groupInfo : data.content) {
                if (CollectionUtils.isEmpty(groupInfo.tasks)) {
                    taskList.add(groupInfo);
                    continue;
                }
                for (BetaTaskInfo task : groupInfo.tasks) {
                    isValidTaskType(task);
                }
                updateExpiration(groupInfo);
                taskList.add(groupInfo);
            }
        }
        return taskList;
    }

}
