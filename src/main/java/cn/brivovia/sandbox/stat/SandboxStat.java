/*
 * Reports sandbox analytics events through two loggers: crashes, install progress, game-open steps
 * and a delayed check that an opened game is really running. Each method builds one event by
 * chaining key/value arguments and commits it straight away, with the caller's values passed
 * through unchanged. Two static task ids are shared state: the open-game methods stamp the first
 * one on their events, creating it lazily, so every event of one launch carries the same task_id
 * until generateTaskId is called again. The second id is only ever set by generateTaskId2 and is
 * attached as k6.
 */
package cn.brivovia.sandbox.stat;

import android.text.TextUtils;

import cn.brivovia.sandbox.SandboxFacade;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.util.UUID;

import app.configs.RemoteConfig;

import app.threads2.TaskExecutors;

import track.metalog.MetaLogTracker;

/**
 * 沙盒统计
 *
 */
public class SandboxStat {

    /**
     * Launch id shared by statOpenGame and the delayed valid-open check; it stays null until
     * generateTaskId runs, explicitly or lazily from either of those methods.
     */
    private static String sOpenGameTaskId = null;
    /**
     * Second id, written only by generateTaskId2; statOpenGame sends it as k6 even when it is
     * still null.
     */
    private static String sOpenGameTaskId2 = null;

    /**
     * Starts a new launch by replacing the shared id with a random UUID, so later open-game events
     * no longer match the earlier ones.
     */
    public static String generateTaskId() {
        sOpenGameTaskId = UUID.randomUUID().toString();
        return sOpenGameTaskId;
    }

    /**
     * Replaces the second id; nothing else in this class resets it.
     */
    public static String generateTaskId2() {
        sOpenGameTaskId2 = UUID.randomUUID().toString();
        return sOpenGameTaskId2;
    }

    /**
     * Sends the same crash fields twice, first to the meta-log tracker and then as a biz-log
     * event; k1 to k10 keep their positions in both, and a null gameId is passed along as is.
     */
    public static void statCrashInSandbox(Integer gameId, String k1, String k2, String k3,
                                          String k4, String k5, String k6, String k7, String k8,
                                          String k9, String k10) {
        MetaLogTracker.newEventBuilder()
                .addSpmB("sandbox")
                .add("ac_action", "sandbox_crash")
                .add("status", "sandbox_crash")
                .add("game_id", gameId)
                .add("k1", k1)
                .add("k2", k2)
                .add("k3", k3)
                .add("k4", k4)
                .add("k5", k5)
                .add("k6", k6)
                .add("k7", k7)
                .add("k8", k8)
                .add("k9", k9)
                .add("k10", k10)
                .commitToCustom();
        // atlog
        BizLogBuilder.make("sandbox_crash")
                .eventOf(19999)
                .setArgs("game_id", gameId)
                .setArgs("k1", k1)
                .setArgs("k2", k2)
                .setArgs("k3", k3)
                .setArgs("k4", k4)
                .setArgs("k5", k5)
                .setArgs("k6", k6)
                .setArgs("k7", k7)
                .setArgs("k8", k8)
                .setArgs("k9", k9)
                .setArgs("k10", k10)
                .commit();
    }

    /**
     * Takes the game id, package name and file length from the download record, so record must not
     * be null; the package name goes out both as game_name and as k1.
     */
    public static void statInstall(String status, DownloadRecord record, String extInfo, String uniqueCode) {
        BizLogBuilder.make("sandbox_event")
                .eventOf(13001)
                .setArgs("status", status)
                .setArgs("from_source", "vmos")
                .setArgs("game_id", Integer.valueOf(record.gameId))
                .setArgs("game_name", record.pkgName)
                .setArgs("k1", record.pkgName)
                .setArgs("k2", extInfo)
                .setArgs("k3", uniqueCode)
                .setArgs("k4", record.fileLength)
                .commit();
    }

    /**
     * The event name goes into status; source is sent as k3.
     */
    public static void statOpenGame(String event, int gameId, String pkgName, String extInfo, String uniqueCode, String source) {
        // An empty or null id makes this call create one, so the first open event of a launch also
        // fixes the id for the later ones.
        String taskId = sOpenGameTaskId;
        if (TextUtils.isEmpty(taskId))
            taskId = generateTaskId();
        BizLogBuilder.make("sandbox_event")
                .eventOf(13001)
                .setArgs("status", event)
                .setArgs("from_source", "vmos")
                .setArgs("game_id", Integer.valueOf(gameId))
                .setArgs("game_name", pkgName)
                .setArgs("task_id", taskId)
                .setArgs("k1", extInfo)
                .setArgs("k2", uniqueCode)
                .setArgs("k3", source)
                .setArgs("k6", sOpenGameTaskId2)
                .commit();
    }

    /**
     * @param gameId
     *  游戏 id
     * @param pkgName
     *  包名
     */
    public static void statOpenGameValid(final int gameId, final String pkgName) {
        // The delay is read from remote config at call time under valid_open_game_delay, falling
        // back to 5000.
        TaskExecutors.scheduleDelayed(
                RemoteConfig.getInstance().getValueOrDefault("valid_open_game_delay", 5000),
                new Runnable() {
                    @Override
                    public void run() {
                        // If the package is not running when the delay ends, nothing at all is
                        // logged, so a missing success event can mean the game quit or never
                        // started.
                        if (SandboxFacade.isApplicationRunning(pkgName)) {
                            // The id is read when the task runs, not when it was scheduled; a
                            // generateTaskId call in between puts the new launch's id on this
                            // event.
                            String taskId = sOpenGameTaskId;
                            if (TextUtils.isEmpty(taskId))
                                taskId = generateTaskId();
                            BizLogBuilder.make("sandbox_event")
                                    .eventOf(13001)
                                    .setArgs("status", "valid_open_game_success")
                                    .setArgs("from_source", "vmos")
                                    .setArgs("game_id", gameId)
                                    .setArgs("k1", pkgName)
                                    .setArgs("task_id", taskId)
                                    .commit();
                        }
                    }
                });
    }
}
