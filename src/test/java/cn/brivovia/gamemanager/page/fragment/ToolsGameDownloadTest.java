package cn.brivovia.gamemanager.page.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.download.GameDownloadButtonTest;
import download.db.DownloadRecordDao;
import locator.ServiceLocator;

import static cn.brivovia.gamemanager.business.common.account.PhoneSignInPage.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tools page lists the server's games, each row with the download button that the game's
 * gameButton gives (on a 360x640dp phone screen, where both rows show); a tap downloads that
 * game's package from its URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ToolsGameDownloadTest {

    private final List<String> fetched = new CopyOnWriteArrayList<>();
    private HttpServer files;
    private AppServer server;

    @After
    public void tearDown() {
        server.close();
        files.stop(0);
    }

    private static String game(int id, String url, int size) {
        String base = "{\"gameId\":" + id + ",\"name\":\"Tool " + id + "\"}";
        return "{\"base\":" + base + ",\"detail\":{\"description\":\"Helper " + id + "\"},\"gameButton\":{\"base\":" + base
                + ",\"pkgBase\":{\"pkgId\":" + id + ",\"pkgName\":\"com.tool.g" + id + "\",\"versionCode\":1,\"downloadUrl\":\"" + url + id
                + ".apk\",\"fileSize\":" + size + ",\"bigFileSize\":" + size + "},"
                + "\"downloadInfo\":{\"btnActionType\":\"DOWNLOAD\",\"btnText\":\"下载\",\"btnEnable\":true}}}";
    }

    @Test
    public void rowsShowTheGamesButtonsAndATapDownloadsTheFirstGame() throws Exception {
        PhoneHost.start();
        byte[] apk = GameDownloadButtonTest.apk();
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/tool";
        server = new AppServer(exchange -> exchange.getRequestURI().getPath().contains("mtop.brivovia.cscore.game.basic.listAssistTool")
                ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"list\":["
                + game(3701, url, apk.length) + "," + game(3702, url, apk.length) + "]}}}"
                : "{\"ret\":[\"FAIL_SYS::none\"]}");

        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(3));
        assertTrue(PageRouterMapping.TOOLS.jumpTo(new Bundle()));
        AppScreen.waitForText(activity, "Tool 3702");
        List<GameDownloadBtn> buttons = new ArrayList<>();
        buttons(activity.getWindow().getDecorView(), buttons);
        assertEquals(2, buttons.size());
        for (GameDownloadBtn button : buttons) {
            List<String> texts = new ArrayList<>();
            AppScreen.texts(button, texts);
            assertTrue(texts.toString(), texts.contains("下载"));
        }

        buttons.get(0).performClick();
        idle(1);
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing() && notice.findViewById(R.id.btn_download) != null) {
            // on the mobile network the app asks first
            notice.findViewById(R.id.btn_download).performClick();
        }
        DownloadRecord record = null;
        for (int i = 0; i < 20 && (record == null || record.downloadState != 3); i++) {
            idle(1);
            record = ServiceLocator.get(DownloadRecordDao.class).getApkRecordByGameId(3701);
        }
        assertEquals(3, record.downloadState);
        assertEquals("[/tool3701.apk]", fetched.toString());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(record.appDestPath)));
    }

    private static void buttons(View view, List<GameDownloadBtn> out) {
        if (view instanceof GameDownloadBtn && view.getId() == R.id.btnItemButton) {
            out.add((GameDownloadBtn) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
