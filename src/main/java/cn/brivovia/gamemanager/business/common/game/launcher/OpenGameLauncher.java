/*
 * Runs a game launch as a chain of handlers over one shared OpenGameParams, which the handlers
 * receive in turn. runLaunchSteps runs the full sequence from pre-check to result.
 * runSmsIdentifySteps runs a shorter chain that requires smsIdentifyResult to be set first. A
 * static map keyed by taskId lets a params object be stored with putParams and fetched once with
 * takeParams.
 */
package cn.brivovia.gamemanager.business.common.game.launcher;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import game.launch.RealLaunchChain;
import launcher.handler.AccountSwitchHandler;
import launcher.handler.InstallCheckHandler;
import launcher.handler.PreCheckHandler;
import launcher.handler.ResultHandler;
import launcher.handler.SdkAccountHandler;
import launcher.handler.SmsIdentifyHandler;
import launcher.handler.V3ColdLauncherHandler;
import launcher.handler.VCodeHandler;
import log.Logger2;

public class OpenGameLauncher {
    public static final String TAG = "";
    /**
     * Shared by all launcher instances; a second put with the same taskId replaces the earlier
     * entry.
     */
    private static Map<String, OpenGameParams> paramsCache = new HashMap<>(2);
    private OpenGameParams params;

    /**
     * Removes the entry as it returns it, so each stored entry can be taken only once; an unknown
     * taskId gives null.
     */
    public static OpenGameParams takeParams(String taskId) {
        return paramsCache.remove(taskId);
    }

    public static void putParams(String taskId, OpenGameParams params) {
        paramsCache.put(taskId, params);
    }

    public OpenGameLauncher(OpenGameParams params) {
        this.params = params;
    }

    public void runLaunchSteps() {
        if (params == null) {
            return;
        }
        // A launch without a taskId gets a fresh UUID and start time here. A caller-supplied
        // taskId keeps whatever startTime it already had.
        if (TextUtils.isEmpty(params.taskId)) {
            params.taskId = UUID.randomUUID().toString();
            params.startTime = System.currentTimeMillis();
        }
        // The chain is built from index 0 of this list, so pre-check and the account steps come
        // before vcode, identify and the V3 cold launch, with ResultHandler last.
        List handlers = new ArrayList<>();
        handlers.add(new PreCheckHandler());
        handlers.add(new AccountSwitchHandler());
        handlers.add(new SdkAccountHandler());
        handlers.add(new VCodeHandler());
        handlers.add(new SmsIdentifyHandler());
        handlers.add(new V3ColdLauncherHandler());
        handlers.add(new ResultHandler());

        RealLaunchChain launchChain = new RealLaunchChain(handlers, 0);
        Object result = launchChain.proceed(params);
        Logger2.log(TAG + result);
    }

    public void runSmsIdentifySteps() {
        // Does nothing unless an SMS identify result has already been stored on params.
        if (params == null || params.smsIdentifyResult == null) {
            return;
        }
        // startTime is cleared to 0 here. This chain begins at the install check and leaves out
        // the pre-check, account switch, SDK account and vcode handlers.
        params.startTime = 0;
        List handlers = new ArrayList<>();
        handlers.add(new InstallCheckHandler());
        handlers.add(new SmsIdentifyHandler());
        handlers.add(new V3ColdLauncherHandler());
        handlers.add(new ResultHandler());
        RealLaunchChain launchChain = new RealLaunchChain(handlers, 0);
        Object result = launchChain.proceed(params);
        Logger2.log(TAG + result);
    }
}
