package navigation;

import android.os.Bundle;

import app.constant.ForumKeys;
import com.r2.diablo.arch.component.navigation.Navigation;

/**
 * Opens the active users page of a board (this week's active users and the latest members).
 */
public class ActiveUsersNavigator {

    /**
     * @param tabIndex the tab shown first: 0 active users, 1 new members
     * @param from     where the page was opened from, for stats
     */
    public static boolean open(int boardId, int tabIndex, String from) {
        Bundle bundle = new Bundle();
        bundle.putInt("board_id", boardId);
        bundle.putInt("tab_index", tabIndex);
        bundle.putString("from", from);
        return Navigation.Action.newAction(ForumKeys.ForumFragmentClassNames.FORUM_ACITIVE_USER).setParams(bundle).jumpTo();
    }
}
