package cn.brivovia.gamemanager.recommend.adapter;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;
import cn.brivovia.gamemanager.recommend.pojo.RCTitlePanelData;
import cn.brivovia.gamemanager.recommend.pojo.related.AlgorithmGameDTO;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A recommend column with a "换一批" title fetches a new batch of related games on a tap and shows
 * them in its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RCTitleViewHolderTest {

    private AppServer server;

    @After
    public void tearDown() {
        server.close();
    }

    private static String game(String name, int id) {
        String base = "{\"gameId\":" + id + ",\"name\":\"" + name + "\"}";
        return "{\"gameId\":" + id + ",\"gameName\":\"" + name + "\",\"gameButton\":{\"base\":" + base
                + ",\"pkgBase\":{\"pkgId\":" + id + ",\"pkgName\":\"com.g" + id + "\"}}}";
    }

    private static List<String> texts(RecyclerView list, int position) {
        List<String> texts = new ArrayList<>();
        AppScreen.texts(list.findViewHolderForAdapterPosition(position).itemView, texts);
        return texts;
    }

    @Test
    public void batchShorterThanTheRowsFillsTheRowsItCovers() throws Exception {
        StringBuilder batch = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            batch.append(i > 1 ? "," : "").append(game("New " + i, 500 + i));
        }
        server = new AppServer(exchange -> exchange.getRequestURI().getPath().contains("games.related")
                ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":["
                + "{\"gameId\":1,\"gameName\":\"Seed\",\"games\":[" + batch + "]}]}}}"
                : "{\"ret\":[\"FAIL_SYS::none\"]}");
        PhoneHost.start();
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(3));

        List<AlgorithmGameDTO> shown = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            shown.add(JSON.parseObject(game("Old " + i, 400 + i), AlgorithmGameDTO.class));
        }
        List<AbsPanelData> data = AbsPanelData.parse(shown, "9app_i2i", "");
        ((RCTitlePanelData) data.get(0)).getColumnStyle().rightCornerStyle = 1;
        MultiTypeViewHolderFactory<AbsPanelData> factory = new MultiTypeViewHolderFactory<>((items, position) -> items.get(position).mType);
        factory.setCreatedListener((position, holder) -> ((RCBaseViewHolder) holder).setStat(new Bundle()));
        factory.addType(1, R.layout.recommend_column_title_view, RCTitleViewHolder.class);
        factory.addType(4, R.layout.recommend_column_game_container, RCHorizontalLayoutViewHolder.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerViewAdapter<>(activity, data, factory));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRight).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!texts(list, 1).contains("New 1") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(List.of("New 1", "New 2", "New 3", "New 4"), names(texts(list, 1)));
        assertEquals(List.of("Old 5", "Old 6", "Old 7", "Old 8"), names(texts(list, 2)));
    }

    private static List<String> names(List<String> texts) {
        List<String> names = new ArrayList<>();
        for (String text : texts) {
            if (text.startsWith("New ") || text.startsWith("Old ")) {
                names.add(text);
            }
        }
        return names;
    }
}
