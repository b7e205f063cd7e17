/*
 * Holds message names for cleanup actions, plus keys for a cleanup reminder flag and a game-folder
 * source marker.
 */
package app.constant;

public interface CleanMessage {
    String MSG_SYNC_CLEAN_FAST = "msg_sync_clean";
    String MSG_SYNC_CLEAN_APP_MEMORY = "msg_sync_clean_app_memory";
    String MSG_CACHE_CLEAN = "msg_inner_clean_scan";

    interface CleanKeys {
        String SP_HAS_REMIND_CLEAN_SANDBOX_TIP = "has_remind_clean_sandbox_tip";
        String FROM_GAME_FOLDER = "GAME_FOLDER";
    }
}
