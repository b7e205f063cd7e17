package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData;

import static org.junit.Assert.assertEquals;

/**
 * A recommended game card reused for another game shows that game's tags. It runs in a sandbox
 * of its own (a Config of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend.HorizontalRecGameItemViewTest")
public class HorizontalRecGameItemViewTest {

    private static FindGameItemData item(int id, String... tags) {
        GameDTO game = new GameDTO();
        game.gameId = id;
        game.gameName = "Game " + id;
        game.gameTags = tags.length == 0 ? null : Arrays.asList(tags);
        FindGameItemData data = new FindGameItemData();
        data.setGame(game);
        return data;
    }

    @Test
    public void aCardReusedForAGameWithTagsShowsTheTags() {
        HorizontalRecGameItemView card = new HorizontalRecGameItemView(RuntimeEnvironment.getApplication());
        card.setData(item(1));
        card.setData(item(2, "角色", "卡牌"));
        TextView tags = card.findViewById(R.id.gameTagsTv);
        assertEquals(View.VISIBLE, card.findViewById(R.id.gameInfoLy).getVisibility());
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals("角色・卡牌", tags.getText().toString());
    }
}
