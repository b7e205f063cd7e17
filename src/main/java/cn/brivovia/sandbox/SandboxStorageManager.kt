/*
 * Maintains three comma-joined game id lists in the default key-value storage. They hold recently
 * started games with the newest first, recently visited game zones capped by count, and games that
 * were really opened, which are only ever added to.
 */
package cn.brivovia.sandbox

import android.text.TextUtils
import app.storage.KeyValueStorageManager
import app.threads2.TaskExecutors

object SandboxStorageManager {

    /**
     * Moves the id to the front: with "3,5" stored, adding 5 gives "5,3".
     */
    fun addRecentStartedGameId(gameId: String) {
        val value =
            KeyValueStorageManager.getDefaultStorage().get("sp_recent_start_game", "")

        val gameIdList = value.split(",")
            .toMutableList()

        if (gameIdList.contains(gameId)) {
            gameIdList.remove(gameId)
        }

        gameIdList.add(0, gameId)

        val resultString = gameIdList.joinToString(separator = ",")

        KeyValueStorageManager.getDefaultStorage()
            .put("sp_recent_start_game", resultString)
    }

    fun saveRecentGameZone(gameId: String) {
        TaskExecutors.execute {
            // Keeps the last three non-empty entries and appends the new id, so at most four
            // remain, oldest first. For example, "a,b,c,d" plus e becomes "b,c,d,e". Repeated ids
            // are not removed.
            val value =
                KeyValueStorageManager.getDefaultStorage().get("sp_sydabex_recent_visit", "")
                    .split(",")
                    .filter { it.isNotEmpty() }
                    .takeLast(3)
            KeyValueStorageManager.getDefaultStorage()
                .put("sp_sydabex_recent_visit", (value + gameId).joinToString(","))
        }
    }

    fun getRecentGameZone(): List<String>? {
        val value = KeyValueStorageManager.getDefaultStorage()
            .get("sp_sydabex_recent_visit", "") ?: return null
        if (value.isEmpty()) return null
        // Reversed so callers get the most recent zone first; an empty stored value yields null,
        // not an empty list.
        val sequence = value.split(",").reversed()
        return sequence
    }


    fun removeRecentStartedGameId(gameId: String) {
        val value =
            KeyValueStorageManager.getDefaultStorage().get("sp_recent_start_game", "")

        val gameIdList = value.split(",")
            .toMutableList()

        if (gameIdList.contains(gameId)) {
            gameIdList.remove(gameId)
        }

        val resultString = gameIdList.joinToString(separator = ",")

        KeyValueStorageManager.getDefaultStorage()
            .put("sp_recent_start_game", resultString)
    }

    fun addRealOpenGame(gameId: String) {
        TaskExecutors.execute {
            val value =
                KeyValueStorageManager.getDefaultStorage().get("sp_recent_real_open_game", "")

            if (value.split(",").contains(gameId)) {
                return@execute
            }

            // With nothing stored, the id is written alone, so the value has no leading comma.
            val resultString = if (TextUtils.isEmpty(value)) {
                gameId
            } else {
                "${gameId},${value}"
            }

            KeyValueStorageManager.getDefaultStorage()
                .put("sp_recent_real_open_game", resultString)
        }
    }

    fun isRealOpenGame(gameId: String): Boolean {
        val value =
            KeyValueStorageManager.getDefaultStorage().get("sp_recent_real_open_game", "")

        // Matches whole entries only, so id 12 is not found in "123".
        val list = value.split(",")

        return list.contains(gameId)
    }


}
