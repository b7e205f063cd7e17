package cn.brivovia.install;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.activity.FrameworkManager;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.core.DownloadService;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.model.game.Base;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.sandbox.SandboxFacade;
import download.db.DownloadRecordDao;
import locator.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game the user chose to run in the sandbox, downloaded by the download service, is installed
 * through the install message: the install controller hands it to the sandbox engine, not to the
 * system installer. This host carries no engine (see README), so the sandbox install ends failed
 * and the game stays out of the sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private HttpServer server;
    private final List<String> events = new ArrayList<>();
    /** The notification centre holds observers weakly. */
    private final INotify listener = n -> events.add(n.messageName);

    @Before
    public void setUp() throws Exception {
        PhoneHost.start();
        app = RuntimeEnvironment.getApplication();
        byte[] apk = Files.readAllBytes(apk("com.example.sandboxgame").toPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(BaseActivity.INTENT_EXTRA_FRAGMENT_TAG, "page")).setup();
        idle();
        for (String name : new String[]{"sandbox_game_install_start", "sandbox_game_install_failed"}) {
            FrameworkManager.getInstance().getEnvironment().registerNotification(name, listener);
        }
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A game's APK as a build makes it: its manifest compiled by aapt. */
    private File apk(String pkg) throws Exception {
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\"><application><activity android:name=\".Main\"><intent-filter>"
                + "<action android:name=\"android.intent.action.MAIN\"/><category android:name=\"android.intent.category.LAUNCHER\"/>"
                + "</intent-filter></activity></application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "game.apk");
        Process p = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return apk;
    }

    @Test
    public void downloadedSandboxGameGoesToTheSandboxNotTheSystem() throws Exception {
        Game game = new Game();
        game.base = new Base();
        game.base.gameId = 7102;
        game.base.name = "Sandbox Game";
        game.pkgBase = new PkgBase();
        game.pkgBase.pkgName = "com.example.sandboxgame";
        game.pkgBase.pkgId = 71020;
        game.pkgBase.versionCode = 1;
        game.pkgBase.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        DownLoadItemDataWrapper wrapper = DownLoadItemDataWrapper.wrapper(game);
        wrapper.downloadPath = DownloadInnerUtil.getDefaultStoragePath();
        DownloadRecord record = wrapper.createDownloadRecordList().get(0);
        ServiceLocator.get(DownloadRecordDao.class).saveApkRecord(record);
        SandboxFacade.setSandbox(record, true);
        app.startService(new Intent(app, DownloadService.class).putExtra("downloadRecord", record));

        long end = System.currentTimeMillis() + 15000;
        while (events.size() < 2 && System.currentTimeMillis() < end) {
            idle();
        }

        assertEquals(List.of("sandbox_game_install_start", "sandbox_game_install_failed"), events);
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), Intent.ACTION_VIEW.equals(started.getAction())
                    || Intent.ACTION_INSTALL_PACKAGE.equals(started.getAction()));
        }
        assertFalse(SandboxFacade.isInstalledInSandBox("com.example.sandboxgame"));
        assertTrue(SandboxFacade.getInstalledPackageNames().isEmpty());
    }
}
