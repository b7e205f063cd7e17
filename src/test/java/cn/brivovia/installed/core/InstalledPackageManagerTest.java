package cn.brivovia.installed.core;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An app being installed or removed on the phone is reported to the install check with its state.
 * The app starts in a sandbox of its own (a Config of its own), as a phone's new process, so that
 * its package list is its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.installed.core.InstalledPackageManagerTest")
public class InstalledPackageManagerTest {

    static final List<String> CHECKS = new CopyOnWriteArrayList<>();

    /** The install check's receiver: notes each package with the state reported for it. */
    @RegisterMessages({"msg_install_event_check"})
    public static class InstallCheck extends BaseController {
        @Override
        public void handleMessage(String message, Bundle data, IResultListener listener) {
            CHECKS.add(data.getString("pkgName") + "=" + data.getBoolean("bool"));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void installedAndRemovedAppsAreReportedAsSuch() {
        PhoneHost.start();
        MsgBrokerFacade.INSTANCE.registerController(InstallCheck.class);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle();

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.newgame";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = app.getPackageCodePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newgame")));
        idle();
        shadowOf(app.getPackageManager()).deletePackage("com.example.newgame");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.newgame")));
        idle();

        assertEquals(List.of("com.example.newgame=true", "com.example.newgame=false"), CHECKS);
    }
}
