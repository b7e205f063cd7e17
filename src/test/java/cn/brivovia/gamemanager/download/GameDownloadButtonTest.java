package cn.brivovia.gamemanager.download;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import download.db.DownloadRecordDao;
import locator.ServiceLocator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game's download button on its detail page, with the phone's host: the page shows the game and
 * its button from the server, a tap (and
 * "下载" in the mobile-network notice) downloads the package from its URL to the game's record,
 * the button pauses and resumes the download, and "安装" hands the package to the system installer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadButtonTest {

    /** Each case its own game: the app's download records outlive a case. */
    private volatile int gameId;

    private final byte[] apk = apk();
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);
    private volatile boolean hold;
    private HttpServer files;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        PhoneHost.start();
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (range == null) {
                exchange.sendResponseHeaders(200, apk.length);
            } else {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                exchange.sendResponseHeaders(206, apk.length - from);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = from; at < apk.length; at += 65536) {
                    if (hold && at >= apk.length / 2) {
                        out.flush();
                        release.await(20, TimeUnit.SECONDS);
                    }
                    out.write(apk, at, Math.min(65536, apk.length - at));
                }
            } catch (IOException | InterruptedException e) {
                // the app closed the connection: paused
            }
        });
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/star.apk";
        server = new AppServer(exchange -> {
            if (!exchange.getRequestURI().getPath().contains("mtop.selberix.ng.game.box.zone.home")) {
                return "{\"ret\":[\"FAIL_SYS::none\"]}";
            }
            return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{"
                    + "\"game\":{\"gameId\":" + gameId + ",\"gameName\":\"Star Game\",\"packageName\":\"com.star.game" + gameId + "\"},"
                    + "\"gameButtons\":[{\"base\":{\"gameId\":" + gameId + ",\"name\":\"Star Game\"},"
                    + "\"pkgBase\":{\"pkgId\":42420,\"pkgName\":\"com.star.game" + gameId + "\",\"versionCode\":1,\"downloadUrl\":\"" + url
                    + "\",\"fileSize\":" + apk.length + ",\"bigFileSize\":" + apk.length + "},"
                    + "\"downloadInfo\":{\"btnActionType\":\"DOWNLOAD\",\"btnText\":\"下载\"}}]}}}";
        });
    }

    @After
    public void tearDown() {
        release.countDown();
        server.close();
        files.stop(0);
    }

    /** A game package: an APK is a zip, here of 1 MB that doesn't compress. */
    public static byte[] apk() {
        byte[] content = new byte[1 << 20];
        new Random(42).nextBytes(content);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(content);
            out.closeEntry();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Opens the game's page as the app opens it, in the main activity as the framework opens it to
     * host a page (the launcher's start-up flow is AppStartTest's); returns its download button.
     */
    private View openGame() throws InterruptedException {
        Intent host = AppScreen.pageHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, host).setup().get();
        idle(3);
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        assertTrue(PageRouterMapping.GAME_DETAIL.jumpTo(args));
        View decor = activity.getWindow().getDecorView();
        await(() -> decor.findViewById(R.id.btn_download) != null && "下载".equals(text(decor.findViewById(R.id.btn_download))));
        return decor.findViewById(R.id.btn_download);
    }

    /**
     * Taps the button a moment after the last tap (the app drops taps less than 300 ms apart); on
     * the mobile network the app asks first, and the user taps "下载".
     */
    private static void tap(View button) throws InterruptedException {
        Thread.sleep(400);
        idle(1);
        button.performClick();
        idle(1);
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing() && notice.findViewById(R.id.btn_download) != null) {
            notice.findViewById(R.id.btn_download).performClick();
        }
    }

    private DownloadRecord record() {
        return ServiceLocator.get(DownloadRecordDao.class).getApkRecordByGameId(gameId);
    }

    private boolean inState(int state) {
        DownloadRecord record = record();
        return record != null && record.downloadState == state;
    }

    private static DownloadRecord buttonRecord(View button) {
        return ((GameDownloadBigBtn) button).getDownLoadItemDataWrapper().getDownloadRecord();
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void assertDownloaded(View button) throws IOException {
        DownloadRecord record = record();
        assertEquals("安装", text(button));
        assertEquals(apk.length, record.downloadedBytes);
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(record.appDestPath)));
    }

    @Test
    public void buttonDownloadsTheGameAndInstallHandsItToTheSystemInstaller() throws Exception {
        gameId = 4601;
        View button = openGame();
        tap(button);
        await(() -> inState(3) && "安装".equals(text(button)));
        assertDownloaded(button);

        tap(button);
        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            idle(1);
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_INSTALL_PACKAGE.equals(started.getAction())) {
                    install = started;
                }
            }
        }
        assertNotNull(install);
        assertEquals(PhoneHost.INSTALLER, install.getPackage());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void pausedDownloadResumesFromItsBytesWithARangeRequest() throws Exception {
        gameId = 4602;
        hold = true;
        View button = openGame();
        tap(button);
        await(() -> inState(1) && record().downloadedBytes >= apk.length / 2);

        tap(button);
        // paused in the record and on the button, which then resumes at a tap
        await(() -> inState(2) && buttonRecord(button) != null && buttonRecord(button).downloadState == 2);
        hold = false;
        release.countDown();

        tap(button);
        await(() -> inState(3) && "安装".equals(text(button)));
        // the first request whole, the second from what is on disk: a byte short or over spoils the file
        assertEquals(2, ranges.size());
        assertEquals("null", ranges.get(0));
        long from = Long.parseLong(ranges.get(1).replaceAll("bytes=(\\d+)-", "$1"));
        assertTrue(from > 0 && from < apk.length);
        assertDownloaded(button);
    }
}
