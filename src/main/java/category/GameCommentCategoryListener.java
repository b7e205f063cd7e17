package category;

import android.os.Bundle;
import android.view.View;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentCategory;
import cn.gardero.hradapter.viewholder.ItemViewHolder;

import com.r2.diablo.arch.component.navigation.Navigation;

/**
 * Clicks on the score card of a game's comment tab: a category switches the page to that tab
 * filtered by the category, the FAQ button opens the thread that explains the scores.
 */
public class GameCommentCategoryListener {

    private static final String FAQ_URL = "http://web.example/share?pageType=forum_thread&tid=30455436";

    private final String mTabId;

    private int mGameId;

    /**
     * @param tabId the tab of the game page the comments are on, as "dp"
     */
    public GameCommentCategoryListener(String tabId) {
        mTabId = tabId;
    }

    /** The game whose comments the card belongs to. */
    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    public int getGameId() {
        return mGameId;
    }

    public void onCategoryClick(ItemViewHolder holder, GameCommentCategory data, int position) {
        if (data == null) {
            return;
        }
        Bundle bundle = new BundleBuilder2().putString("tab_id", mTabId).putLong("type", data.type).create();
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notification_switch_tab", bundle));
    }

    public void onFaqClick(ItemViewHolder holder, View view, Object data) {
        Navigation.jumpTo(FAQ_URL, null);
    }
}
