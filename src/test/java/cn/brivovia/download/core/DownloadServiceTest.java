package cn.brivovia.download.core;

import android.content.Intent;
import android.os.Looper;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.model.game.Base;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.PkgBase;
import download.db.DownloadRecordDao;
import locator.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading a game under the app as it starts: the game's record, made from its package as the
 * download button makes it and stored, is handed to the download service, which fetches the
 * package from its URL (here a server on this machine) and moves the stored task to its end state.
 * Two games download at once; a third waits until one of them is done.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private HttpServer server;
    private final byte[] apk = zip();
    private volatile int status = 200;
    private final CountDownLatch release = new CountDownLatch(1);
    private volatile boolean hold;
    private DownloadRecordDao dao;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            if (hold) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (status != 200) {
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        dao = ServiceLocator.get(DownloadRecordDao.class);
    }

    /** A game package: an APK is a zip. */
    private static byte[] zip() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(new byte[2048]);
            out.closeEntry();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return bytes.toByteArray();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadRecord newRecord(int gameId) {
        Game game = new Game();
        game.base = new Base();
        game.base.gameId = gameId;
        game.base.name = "Star Game";
        game.pkgBase = new PkgBase();
        game.pkgBase.pkgName = "com.star.game" + gameId;
        game.pkgBase.pkgId = gameId * 10;
        game.pkgBase.versionCode = 1;
        game.pkgBase.bigFileSize = apk.length;
        game.pkgBase.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        DownLoadItemDataWrapper wrapper = DownLoadItemDataWrapper.wrapper(game);
        wrapper.downloadPath = DownloadInnerUtil.getDefaultStoragePath();
        DownloadRecord record = wrapper.createDownloadRecordList().get(0);
        dao.saveApkRecord(record);
        return record;
    }

    private static Intent intentFor(DownloadRecord record) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        intent.putExtra("downloadRecord", record);
        return intent;
    }

    /** Waits until the stored task of the game has one of the states, and returns it. */
    private DownloadRecord awaitState(int gameId, int... states) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            DownloadRecord stored = dao.getApkRecordByGameId(gameId);
            for (int state : states) {
                if (stored.downloadState == state || System.currentTimeMillis() > end) {
                    return stored;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private DownloadRecord download(int gameId) throws InterruptedException {
        Robolectric.buildService(DownloadService.class, intentFor(newRecord(gameId))).create().startCommand(0, 1);
        return awaitState(gameId, 3, 4);
    }

    @Test
    public void gamePackageIsDownloadedAndItsTaskCompletes() throws Exception {
        DownloadRecord stored = download(4242);
        assertEquals(3, stored.downloadState);
        assertEquals(apk.length, stored.downloadedBytes);
        assertEquals(apk.length, new File(stored.appDestPath).length());
    }

    @Test
    public void missingPackageLeavesTheTaskFailedWithNothingDownloaded() throws Exception {
        status = 404;
        DownloadRecord stored = download(4343);
        assertEquals(4, stored.downloadState);
        assertEquals(0, stored.downloadedBytes);
        assertTrue(stored.errorState != 100);
    }

    @Test
    public void atMostTwoGamesDownloadAtOnceAndTheThirdWaitsItsTurn() throws Exception {
        hold = true;
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, intentFor(newRecord(5001))).create().startCommand(0, 1);
        service.withIntent(intentFor(newRecord(5002))).startCommand(0, 2);
        service.withIntent(intentFor(newRecord(5003))).startCommand(0, 3);
        assertEquals(8, awaitState(5003, 8).downloadState);
        assertEquals(0, awaitState(5001, 0).downloadState);
        assertEquals(0, awaitState(5002, 0).downloadState);

        release.countDown();
        for (int gameId = 5001; gameId <= 5003; gameId++) {
            assertEquals(3, awaitState(gameId, 3).downloadState);
        }
    }
}
