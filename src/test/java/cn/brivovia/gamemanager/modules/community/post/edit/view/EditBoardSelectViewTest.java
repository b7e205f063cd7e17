package cn.brivovia.gamemanager.modules.community.post.edit.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentShort;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.fragment.ForumEditBoardSelectFragment;

import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The short post editor's board row opens the board picker. */
@RunWith(RobolectricTestRunner.class)
public class EditBoardSelectViewTest {

    private AppServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void openingTheBoardPickerHidesTheEmotionPanel() throws Exception {
        server = new AppServer(exchange -> "{\"ret\":[\"FAIL_SYS::none\"]}");
        FragmentActivity main = AppScreen.openPageHost(Duration.ofSeconds(10));
        Bundle args = new Bundle();
        args.putInt("board_id", 5);
        args.putString("board_name", "Star Board");
        assertTrue(PageRouterMapping.POST_SHORT.jumpTo(args));
        idle(3);
        Fragment editor = AppScreen.topPage(main);
        assertTrue(editor instanceof ForumEditFragmentShort);
        View page = editor.getView();
        View emotions = page.findViewById(R.id.emotion_selector);
        page.findViewById(R.id.btn_big_add_emotion).performClick();
        idle(1);
        assertEquals(View.VISIBLE, emotions.getVisibility());

        page.findViewById(R.id.btn_board_more).performClick();
        idle(2);

        assertTrue(AppScreen.topPage(main) instanceof ForumEditBoardSelectFragment);
        assertEquals(View.GONE, emotions.getVisibility());
    }
}
