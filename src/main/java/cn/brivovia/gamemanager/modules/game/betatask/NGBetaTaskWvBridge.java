/*
 * Web-view bridge plugin that lets page scripts start a beta game download or prepare a cloud-game
 * task. execute routes by action name to one handler, which reads a JSON parameter string into the
 * package and task models and hands them to BetaTaskViewHelper. Each handler reports success, or
 * an error message when the JSON cannot be read, through the callback context.
 */
package cn.brivovia.gamemanager.modules.game.betatask;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import log.Logger2;

import cn.brivovia.gamemanager.modules.game.betatask.bean.BetaTaskPackageInfo;
import cn.brivovia.gamemanager.modules.game.betatask.util.BetaTaskViewHelper;

import game.betatask.BetaTaskDetail;
import game.betatask.BetaTaskInfo;
import game.betatask.BetaTaskItem;
import game.betatask.GameInfo;
import game.betatask.QuestionnaireInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NGBetaTaskWvBridge extends WVApiPlugin {

    private static final String ACTION_DOWNLOAD_BETA_GAME = "downloadBetaGame";
    private static final String ACTION_PREPARE_CLOUD_GAME = "prepareCloudGame";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Returns true for the two known actions and false for any other, leaving that action
        // unhandled.
        if (ACTION_DOWNLOAD_BETA_GAME.equals(action)) {
            downloadBetaGame(params, callback);
            return true;
        } else if (ACTION_PREPARE_CLOUD_GAME.equals(action)) {
            prepareCloudGame(params, callback);
            return true;
        }
        return false;
    }

    /**
     * All five keys are required, since getString throws when one is missing; the error branch
     * then replies with a parse-error message and no download starts. Success is reported right
     * after the package is passed to downloadPackage.
     */
    private void downloadBetaGame(String params, WVCallBackContext callBackContext) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            BetaTaskPackageInfo packageInfo = new BetaTaskPackageInfo();
            packageInfo.packageName = jsonObject.getString("pkgName");
            packageInfo.downloadUrl = jsonObject.getString("downloadUrl");
            packageInfo.versionName = jsonObject.getString("versionName");
            packageInfo.iconUrl = jsonObject.getString("iconUrl");
            packageInfo.name = jsonObject.getString("name");

            BetaTaskViewHelper.downloadPackage(getContext(), packageInfo);

            WVResult result = new WVResult();
            result.addData("msg", "success");
            callBackContext.success(result);
        } catch (JSONException e) {
            callBackContext.error(getErrorResultDate("参数解析错误"));
            Logger2.error("NgGameWvBridge Exception：" + e);
        }
    }

    /**
     * Wraps msg under the "msg" key, matching the shape of the success result.
     */
    private WVResult getErrorResultDate(String msg) {
        WVResult result = new WVResult();
        result.addData("msg", msg);
        return result;
    }

    /**
     * Builds a minimal item and task from the page's JSON: gameId must read as an int, and
     * subTaskId and packageId as longs. The task is passed to startTask on its own and is not
     * added to the item's task list. Any missing or mistyped key skips startTask and replies with
     * the parse-error message.
     */
    private void prepareCloudGame(String params, WVCallBackContext callBackContext) {
        try {
            JSONObject jsonObject = new JSONObject(params);

            BetaTaskItem item = new BetaTaskItem();
            item.gameInfo = new GameInfo();
            item.gameInfo.id = jsonObject.getInt("gameId");
            item.gameInfo.name = jsonObject.getString("gameName");
            item.gameInfo.iconUrl = jsonObject.getString("gameIconUrl");

            BetaTaskInfo task = new BetaTaskInfo();
            task.taskData = new BetaTaskDetail();
            task.id = jsonObject.getLong("subTaskId");

            BetaTaskPackageInfo packageInfo = new BetaTaskPackageInfo();
            task.taskData.packageInfo = packageInfo;
            packageInfo.packageId = jsonObject.getLong("packageId");
            packageInfo.packageName = jsonObject.getString("packageName");

            task.taskData.questionnaireInfo = new QuestionnaireInfo();
            task.taskData.questionnaireInfo.url = jsonObject.getString("questionnaireUrl");

            BetaTaskViewHelper.startTask(item, task);

            WVResult result = new WVResult();
            result.addData("msg", "success");
            callBackContext.success(result);
        } catch (JSONException e) {
            callBackContext.error(getErrorResultDate("参数解析错误"));
            Logger2.error("NgGameWvBridge Exception：" + e);
        }
    }
}
