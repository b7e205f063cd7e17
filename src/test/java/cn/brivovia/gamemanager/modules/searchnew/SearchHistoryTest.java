package cn.brivovia.gamemanager.modules.searchnew;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.navigation.Navigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.prefs2.SdkEnvironment;
import app.search3.SearchHistoryManager;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.modules.searchnew.fragment.SearchControllerFragment;
import cn.brivovia.gamemanager.modules.searchnew.viewmodel.SearchPreViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search history under the app as it starts: each search is kept, newest first and at most three,
 * stored for the next start, and the pre-search page's history card follows it through the
 * framework's notifications. The manager is one per process, so each case starts by clearing it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private final SearchHistoryManager history = SearchHistoryManager.getInstance();

    @Before
    public void setUp() {
        // The clear is written in the background; the marker shows when that write has landed.
        SdkEnvironment.getInstance().getKeyValueStorage().put(SearchHistoryManager.PREFS_KEY_SEARCH_HISTORY, "marker");
        history.clearHistory();
        long end = System.currentTimeMillis() + 10000;
        while ("marker".equals(stored()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotEquals("marker", stored());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String stored() {
        return SdkEnvironment.getInstance().getKeyValueStorage().get(SearchHistoryManager.PREFS_KEY_SEARCH_HISTORY, null);
    }

    @Test
    public void searchesFillThePreSearchHistoryCardAndClearEmptiesIt() {
        SearchPreViewModel page = new SearchPreViewModel();
        page.registerNotification();
        page.loadData();
        idle();
        assertEquals(0, page.getCardList().size());

        for (String keyword : new String[]{"moba", "rpg", "moba", "", "card", "race"}) {
            history.addHistory(keyword);
        }
        idle();
        // A repeated keyword moves up instead of appearing twice; only the three newest stay.
        assertEquals(Arrays.asList("race", "card", "moba"), history.getHistoryList());
        assertEquals(1, page.getCardList().size());
        assertEquals("searchHistory", page.getCardList().get(0).getComponent());

        history.clearHistory();
        idle();
        assertEquals(Collections.emptyList(), history.getHistoryList());
        assertEquals(0, page.getCardList().size());
        page.unRegisterNotification();
    }

    @Test
    public void storedHistoryIsReadBackNewestFirst() {
        SdkEnvironment.getInstance().getKeyValueStorage().put(SearchHistoryManager.PREFS_KEY_SEARCH_HISTORY, "race,,card");
        history.loadHistoryAsync();
        long end = System.currentTimeMillis() + 5000;
        while (history.getHistoryList().isEmpty() && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(Arrays.asList("race", "card"), history.getHistoryList());
    }

    @Test
    public void emptyBoxSearchesTheWordItsHintShows() throws Exception {
        AppServer server = new AppServer(exchange -> exchange.getRequestURI().getPath().contains("listSearchShadeWord")
                ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":[{\"word\":\"star\"}]}}}"
                : "{\"ret\":[\"FAIL_SYS::none\"]}");
        try {
            FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(3));
            // the shade words, as the home's search bar asks for them
            MsgBrokerFacade.INSTANCE.sendMessage("search_request_recommend_keywords");
            long end = System.currentTimeMillis() + 10000;
            while (MsgBrokerFacade.INSTANCE.sendMessageSync("search_get_recommend_keyword").getParcelableArrayList("recommend_keywords").isEmpty()
                    && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(100);
            }
            // the search page that the routers config puts in place of SEARCH, opened with a text
            // that is none of the shade words, so the bar takes one of them
            Bundle args = new Bundle();
            args.putString("recommend_keyword_text", "moba");
            assertTrue(Navigation.jumpTo(SearchControllerFragment.class, args));
            idle();
            EditText box = activity.findViewById(R.id.etSearch);
            assertEquals("star", String.valueOf(box.getHint()));
            // the empty box searches that word, and it is the one kept
            activity.findViewById(R.id.btnSearch).performClick();
            assertEquals("star", box.getText().toString());
            assertEquals(Collections.singletonList("star"), history.getHistoryList());
        } finally {
            server.close();
        }
    }
}
