package cn.gallarel.scene.gamezone;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.r2.diablo.arch.component.navigation.Navigation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.fragment.GameCommentListFragment;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder;
import cn.brivovia.gamemanager.modules.game.detail.fragment.GameDetailFragment;
import cn.gallarel.scene.gamezone.viewmodel.GameZoneViewModel;
import ui2.DensityUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game detail page, opened as the app opens it (its page type with a game id), asks the game
 * zone API of the server at brivovia.server, here a server on this machine, and shows the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameDetailPageTest {

    private AppServer server;
    private volatile String answer;
    private volatile String path = "";
    /** The game that the server finds for a package: none unless a case sets one. */
    private volatile String gameOfPackage = "{}";
    /** The page that opens a game: the game detail page unless a case sets another. */
    private Navigation.PageType gamePage = PageRouterMapping.GAME_DETAIL;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> {
            String p = exchange.getRequestURI().getPath();
            String out = "{\"ret\":[\"FAIL_SYS::none\"]}";
            if (p.contains("mtop.selberix.ng.game.box.zone.home")) {
                path = p;
                out = answer;
            } else if (p.contains("mtop.ningame.content.comment.gamecomment.listGameZoneComment")) {
                out = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":"
                        + "{\"commentList\":[" + comment("g1", "Player Eve", "Great game") + "," + comment("g2", "Player Fay", "Fine game")
                        + "],\"page\":{\"currPage\":1,\"nextPage\":-1}}}}";
            } else if (p.contains("mtop.brivovia.cscore.share.getShareByGameId")) {
                out = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":"
                        + "{\"title\":\"Sky Game\",\"shareUrl\":\"http://127.0.0.1/share/4246\"}}}";
            } else if (p.contains("mtop.brivovia.cscore.board.getBoardInfo")) {
                out = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":"
                        + "{\"boardId\":77,\"boardName\":\"Sun Board\",\"gameId\":4247}}}";
            } else if (p.contains("mtop.brivovia.cscore.board.listContentChannelV2")) {
                out = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":"
                        + "{\"list\":[{\"channelId\":\"c1\",\"channelName\":\"全部\",\"channelType\":1}]}}}";
            } else if (p.contains("mtop.brivovia.cscore.board.listContentByChannelV2")) {
                out = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":"
                        + "{\"list\":[" + post("p1", "Board Post One") + "," + post("p2", "Board Post Two")
                        + "],\"page\":{\"page\":1,\"size\":10,\"nextPage\":-1}}}}";
            } else if (p.contains("mtop.brivovia.cscore.game.basic.getDetail")) {
                out = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":"
                        + gameOfPackage + "}}";
            }
            return out;
        });
    }

    private static String comment(String id, String user, String text) {
        return "{\"commentId\":\"" + id + "\",\"gameId\":4245,\"score\":8,\"content\":\"" + text + "\","
                + "\"user\":{\"ucid\":31,\"nickName\":\"" + user + "\"},\"publishTime\":1700000000000}";
    }

    private static String post(String id, String title) {
        return "{\"contentId\":\"" + id + "\",\"type\":1,\"title\":\"" + title + "\",\"post\":{\"title\":\"" + title + "\"},"
                + "\"user\":{\"ucid\":32,\"nickName\":\"Player Gus\"},\"publishTime\":1700000000000}";
    }

    @After
    public void tearDown() {
        server.close();
    }

    private GameZoneViewModel openGame(int gameId) {
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        return open(args);
    }

    private GameZoneViewModel open(Bundle args) {
        activity = Robolectric.buildActivity(MainActivity.class, AppScreen.pageHost()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(gamePage.jumpTo(args));
        GameZoneViewModel model = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof GameDetailFragment && f.getView() != null) {
                    model = ((GameDetailFragment) f).getMGameZoneViewModel();
                } else if (f instanceof GameZoneBrowsingScene && f.getView() != null) {
                    model = ((GameZoneBrowsingScene) f).getMGameZoneViewModel();
                }
            }
            if (model != null && model.getStateLiveData().getValue() != null
                    && model.getStateLiveData().getValue().getFirst() != NGStateView.ContentState.LOADING) {
                break;
            }
        }
        return model;
    }

    @Test
    public void detailPageShowsTheGameFromTheServer() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},"
                + "\"data\":{\"game\":{\"gameId\":4242,\"gameName\":\"Star Game\",\"packageName\":\"com.star.game\"}}}}";
        GameZoneViewModel model = openGame(4242);
        assertEquals(NGStateView.ContentState.CONTENT, model.getStateLiveData().getValue().getFirst());
        assertEquals(4242, model.getGameId());
        assertEquals("Star Game", model.getGameName());
        assertEquals("com.star.game", model.getGameDTO().getPackageName());
        assertTrue(path.contains("mtop.selberix.ng.game.box.zone.home"));
    }

    @Test
    public void detailTabShowsARankCardThatCameWithNoGames() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{"
                + "\"game\":{\"gameId\":4249,\"gameName\":\"Rain Game\",\"packageName\":\"com.rain.game\"},"
                + "\"tabs\":{\"gameTabs\":[{\"tabId\":1,\"name\":\"详情\",\"stat\":\"jj\",\"tabSelected\":true}]},"
                + "\"details\":{\"positionCode\":\"detail\",\"configItems\":[{\"component\":\"ngGameZoneRecommendRankGames\","
                + "\"content\":{\"tagName\":\"Rain Picks\",\"games\":[]}}]}}}}";
        openGame(4249);
        List<String> texts = AppScreen.waitForText(activity, "Rain Picks");
        assertTrue(texts.toString(), texts.contains("Rain Picks"));
    }

    @Test
    public void commentTabShowsTheGamesCommentsAndThePublishButton() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{"
                + "\"game\":{\"gameId\":4245,\"gameName\":\"Sun Game\",\"packageName\":\"com.sun.game\"},"
                + "\"tabs\":{\"gameTabs\":[{\"tabId\":1,\"name\":\"详情\",\"stat\":\"jj\"},"
                + "{\"tabId\":7,\"name\":\"点评\",\"stat\":\"pl\",\"tabSelected\":true},"
                + "{\"tabId\":5,\"name\":\"圈子\",\"stat\":\"qz\",\"url\":\"http://127.0.0.1/board?board_id=77\"}]}}}}";
        openGame(4245);
        GameCommentListFragment tab = null;
        // texts seen while the list scrolls down
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !texts.contains("Fine game")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            tab = find(activity.getSupportFragmentManager(), GameCommentListFragment.class);
            if (tab != null && tab.getView() != null) {
                RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
                list.scrollBy(0, 300);
                shadowOf(Looper.getMainLooper()).idle();
                AppScreen.texts(tab.getView(), texts);
            }
        }
        assertNotNull(tab);
        assertTrue(texts.toString(), texts.contains("Player Eve"));
        assertTrue(texts.toString(), texts.contains("Great game"));
        assertTrue(texts.toString(), texts.contains("Fine game"));
        assertTrue(tab.getView().getHeight() > 0);
        // the publish button stands in the page's CoordinatorLayout, above the tab
        View publish = DensityUtils.findParent(tab.getView(), CoordinatorLayout.class).findViewById(R.id.btn_publish_game_comment);
        assertTrue(publish instanceof ImageView);
        assertEquals(View.VISIBLE, publish.getVisibility());
        View word = ((View) publish.getParent()).findViewById(R.id.tv_publish_game_comment);
        assertEquals(View.VISIBLE, word.getVisibility());
        // on 圈子 the button leaves the board's own publish button free
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, publish.getVisibility());
        assertEquals(View.GONE, word.getVisibility());
    }

    @Test
    public void aRecycledCommentRowAsksNothingWhileDeleteAsksFirst() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{"
                + "\"game\":{\"gameId\":4245,\"gameName\":\"Sun Game\",\"packageName\":\"com.sun.game\"},"
                + "\"tabs\":{\"gameTabs\":[{\"tabId\":7,\"name\":\"点评\",\"stat\":\"pl\",\"tabSelected\":true}]}}}}";
        openGame(4245);
        GameCommentItemViewHolder row = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && row == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            GameCommentListFragment tab = find(activity.getSupportFragmentManager(), GameCommentListFragment.class);
            if (tab != null && tab.getView() != null) {
                RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getChildViewHolder(list.getChildAt(i)) instanceof GameCommentItemViewHolder) {
                        row = (GameCommentItemViewHolder) list.getChildViewHolder(list.getChildAt(i));
                    }
                }
                list.scrollBy(0, 300);
            }
        }
        int shown = ShadowDialog.getShownDialogs().size();
        // the list recycles the comment's row: no prompt comes
        row.mListener.onItemRecycled(row, row.getData());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // 删除 asks before it deletes
        row.mListener.onDeleteClick(row, row.getData());
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> prompt = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(prompt, "确定删除么？", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, prompt.size());
    }

    @Test
    public void boardTabShowsTheBoardsPosts() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{"
                + "\"game\":{\"gameId\":4247,\"gameName\":\"Sea Game\",\"packageName\":\"com.sea.game\"},"
                + "\"tabs\":{\"gameTabs\":[{\"tabId\":1,\"name\":\"简介\",\"stat\":\"jj\"},"
                + "{\"tabId\":5,\"name\":\"圈子\",\"stat\":\"qz\",\"url\":\"http://127.0.0.1/board?board_id=77\",\"tabSelected\":true}]}}}}";
        openGame(4247);
        List<String> texts = AppScreen.waitForText(activity, "Board Post Two");
        assertTrue(texts.toString(), texts.contains("Board Post One"));
        assertTrue(texts.toString(), texts.contains("Board Post Two"));
    }

    @Test
    public void backInTheHeadVideosFullScreenShowsThePageAgainThenBackClosesIt() {
        backInFullScreenShowsThePageThenBackClosesIt(PageRouterMapping.GAME_DETAIL, GameDetailFragment.class);
    }

    @Test
    public void backInTheBrowsingPagesHeadVideoFullScreenShowsThePageAgainThenBackClosesIt() {
        backInFullScreenShowsThePageThenBackClosesIt(PageRouterMapping.BROWSING_GAME_DETAIL, GameZoneBrowsingScene.class);
    }

    private void backInFullScreenShowsThePageThenBackClosesIt(Navigation.PageType type, Class<? extends Fragment> scene) {
        PhoneHost.start();
        String url = "http://video.test/head.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{"
                + "\"game\":{\"gameId\":4248,\"gameName\":\"Wave Game\",\"packageName\":\"com.wave.game\"},"
                + "\"tops\":{\"positionCode\":\"top\",\"configItems\":[{\"component\":\"ngGameZoneTopInfo\",\"content\":{\"resources\":["
                + "{\"component\":\"ngGameZoneTopVideo\",\"content\":{\"videoUrl\":\"" + url + "\"}}]}}]}}}}";
        gamePage = type;
        openGame(4248);
        ViewGroup video = activity.findViewById(R.id.video_view);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && video.getChildCount() == 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the playing head video's 全屏 fills the window over the page
        AppScreen.tap(activity, video);
        AppScreen.tap(activity, AppScreen.shownText(video, "全屏"));
        View page = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        assertEquals(View.GONE, page.getVisibility());

        // back leaves full screen: the page shows with the video back in its 200dp area
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(video.isShown());
        assertEquals(1, video.getChildCount());
        assertEquals(Math.round(200 * activity.getResources().getDisplayMetrics().density), video.getChildAt(0).getHeight());
        assertNotNull(find(activity.getSupportFragmentManager(), scene));

        // a second back closes the page, its host's only page
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void shareOpensThePanelAndCopyLinkCopiesTheServersShareUrl() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},"
                + "\"data\":{\"game\":{\"gameId\":4246,\"gameName\":\"Sky Game\",\"packageName\":\"com.sky.game\"}}}}";
        openGame(4246);
        activity.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> copy = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(copy, "复制链接", View.FIND_VIEWS_WITH_TEXT);
        ((View) copy.get(0).getParent()).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !clipboard.hasPrimaryClip()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("http://127.0.0.1/share/4246", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void businessErrorShowsTheErrorStateWithItsCode() {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":5000001,\"msg\":\"busy\"}}}";
        GameZoneViewModel model = openGame(4243);
        assertEquals(NGStateView.ContentState.ERROR, model.getStateLiveData().getValue().getFirst());
        assertEquals("5000001", model.getStateLiveData().getValue().getSecond().getCode());
    }

    @Test
    public void pageOpenedByPackageKeepsTheIdOfTheGameFound() {
        gameOfPackage = "{\"gameId\":4244}";
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},"
                + "\"data\":{\"game\":{\"gameId\":4244,\"gameName\":\"Moon Game\",\"packageName\":\"com.moon.game\"}}}}";
        Bundle args = new Bundle();
        args.putString("pkgName", "com.moon.game");
        GameZoneViewModel model = open(args);
        assertEquals(NGStateView.ContentState.CONTENT, model.getStateLiveData().getValue().getFirst());
        assertEquals(4244, model.getGameId());
    }

    @Test
    public void pageOpenedByAnUnknownPackageShowsThatTheGameIsNotFound() {
        Bundle args = new Bundle();
        args.putString("pkgName", "com.unknown");
        GameZoneViewModel model = open(args);
        assertEquals(NGStateView.ContentState.ERROR, model.getStateLiveData().getValue().getFirst());
        assertEquals("init_error", model.getStateLiveData().getValue().getSecond().getCode());
        assertEquals("", path);
    }
}
