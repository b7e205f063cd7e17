package cn.brivovia.moneyshield;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovia.library.permission.PermType;
import com.brivovia.library.permissionmanaager.bridge.BridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;
import app.permission7.PermissionRequester;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.moneyshield.service.SelfClearUtil;
import download.storage.DownloadPathUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone cleaner (shield_clean), opened as the app opens it, with the phone's host: it asks for storage, and once the user allows
 * it scans shared storage and lists the junk it found, by kind with its size, and 一键清理 deletes it
 * and shows the size cleaned; refused (and the
 * offer of the system settings declined), it says so and closes. Archives of installed apps in
 * the app's download folder are found.
 */
@RunWith(RobolectricTestRunner.class)
public class ShieldCleanPageTest {

    private AppServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        PhoneHost.start();
        server = new AppServer(exchange -> "{\"ret\":[\"FAIL_SYS::none\"]}");
        // the main activity as the framework opens it to host a page (the launcher's start-up flow
        // is AppStartTest's)
        Intent host = AppScreen.pageHost();
        activity = Robolectric.buildActivity(MainActivity.class, host).setup().get();
        idle(3);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /** Opens the cleaner; the system asks for storage and the user answers. */
    private void openCleaner(boolean allow) {
        assertTrue(PageRouterMapping.CLEANER.jumpTo(new Bundle()));
        idle(3);
        answer(allow);
    }

    /** The system asks for the app's pending permissions, storage among them, and the user answers. */
    private void answer(boolean allow) {
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), ask.getComponent().getClassName());
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(10);
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void scanListsTheJunkOnSharedStorage() throws Exception {
        write("Android/data/com.gone.game/files/save.dat", 300000);
        write("Download/old-star.apk", 200000);
        openCleaner(true);

        View page = activity.getWindow().getDecorView().findViewById(R.id.cleaner_list);
        assertEquals("共发现 500 kB 垃圾", ((TextView) page.findViewById(R.id.clear_msg_total_size)).getText().toString());
        ListView list = page.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add(text(rows.getView(i, null, list)).trim().replaceAll(" +", " "));
        }
        assertTrue(shown.toString(), shown.contains("卸载残留 300 kB"));
        assertTrue(shown.toString(), shown.contains("安装包 200 kB"));
    }

    @Test
    public void oneKeyCleanDeletesTheJunkAndShowsTheCleanedSize() throws Exception {
        write("Android/data/com.gone.game/files/save.dat", 300000);
        write("Download/old-star.apk", 200000);
        openCleaner(true);

        activity.getWindow().getDecorView().findViewById(R.id.clear_onkey).performClick();
        idle(5);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/com.gone.game/files/save.dat").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/old-star.apk").exists());
        // the result page in place of the list, with the 500 000 bytes cleaned in 1024 steps
        String shown = text(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("488.3 KB") && !shown.contains("一键清理"));
    }

    @Test
    public void installedArchivesInTheDownloadFolderAreFound() throws Exception {
        File apk = new File(DownloadPathUtil.getExternalDownloadDir(), "star.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), packageInfo("com.star.game"));
        shadowOf(pm).installPackage(packageInfo("com.star.game"));

        List<String> found = new ArrayList<>();
        for (PackageInfo info : SelfClearUtil.getInstance(RuntimeEnvironment.getApplication()).getInstalledPackages()) {
            found.add(info.packageName + " " + info.applicationInfo.sourceDir);
        }
        assertEquals(Arrays.asList("com.star.game " + apk.getPath()), found);
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    private boolean[] askForStorageAndCamera() {
        boolean[] granted = new boolean[1];
        PermissionHelper.requestPermissions(activity, PermissionHelper.newRequestBuilder()
                .setPermissionTypes(Arrays.asList(PermType.STORAGE, PermType.CAMERA))
                .setCallback(new PermissionCallback2() {
                    @Override
                    public void onPermissionGranted() {
                        granted[0] = true;
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                }));
        return granted;
    }

    @Test
    public void grantingEveryAskedPermissionIsSuccess() {
        boolean[] granted = askForStorageAndCamera();
        idle(1);
        answer(true);
        assertTrue(granted[0]);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSettingsGuideAsksAgainForThePermissionThatWasRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        boolean[] granted = askForStorageAndCamera();
        idle(1);
        // the system asks for the camera only, and the user refuses
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(2);
        // the guide to the settings; the user goes on, and the camera is asked for again
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle(2);
        assertFalse(granted[0]);
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertArrayEquals(new String[]{"android.permission.CAMERA"},
                again.getStringArrayExtra(PermissionRequester.KEY_PERMISSIONS));
    }

    @Test
    public void refusedStorageSaysSoAndClosesThePage() {
        openCleaner(false);
        // the app offers the system settings; the user cancels
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.btn_cancel).performClick();
        idle(2);
        assertEquals("没有存储权限", ShadowToast.getTextOfLatestToast());
        // the page was its host's only one: going back from it closes the host
        assertTrue(activity.isFinishing());
    }
}
