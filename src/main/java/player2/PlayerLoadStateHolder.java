/*
 * Keeps one shared MediaPlayerLoadState per player type in a process-wide singleton. getLoadState
 * creates a state on first request and returns the same object afterwards. putLoadState replaces
 * it with a fresh one, so later lookups get the new object while earlier callers keep the old one.
 */
package player2;

import com.norrirel.videoplayer.api.Constant;
import com.r2.diablo.arch.component.uniformplayer.adapter.MediaPlayerLoadState;

import java.util.HashMap;

public class PlayerLoadStateHolder {

    public static PlayerLoadStateHolder instance = new PlayerLoadStateHolder();
    public HashMap<String, MediaPlayerLoadState> loadStates = new HashMap<>();

    public static PlayerLoadStateHolder getInstance() {
        return instance;
    }

    public MediaPlayerLoadState getLoadState(@Constant.PlayerType String playerType) {
        if (!loadStates.containsKey(playerType)) {
            loadStates.put(playerType, new MediaPlayerLoadState(playerType));
        }
        return loadStates.get(playerType);
    }

    public void putLoadState(@Constant.PlayerType String playerType) {
        loadStates.put(playerType, new MediaPlayerLoadState(playerType));
    }
}
