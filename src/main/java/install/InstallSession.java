package install;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

import cn.brivovia.gamemanager.activity.InstallV2Handler;
import cn.brivovia.gamemanager.activity.OutsideInstallActivity;

/**
 * An install through the system's package installer session: the APK is written into a session
 * and committed; the installer's answer comes back to the install page as
 * InstallV2Handler.PACKAGE_INSTALLED_ACTION. Also tells whether an install is under way.
 */
public final class InstallSession {

    private static volatile boolean sInstalling;

    private InstallSession() {
    }

    public static void setInstalling(boolean installing) {
        sInstalling = installing;
    }

    public static boolean isInstalling() {
        return sInstalling;
    }

    /**
     * Writes the APK into a new session and commits it. Runs off the main thread.
     *
     * @return true once the session is committed
     * @throws IOException when the file cannot be read or the session written
     */
    public static boolean preparePackage(Context context, String filePath, SoftReference<Activity> activityRef) throws IOException {
        File apk = new File(filePath);
        if (!apk.isFile()) {
            return false;
        }
        Activity activity = activityRef == null ? null : activityRef.get();
        Context host = activity != null ? activity : context.getApplicationContext();
        PackageInstaller installer = host.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setSize(apk.length());
        int sessionId = installer.createSession(params);
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                session.fsync(out);
            }
            Intent result = new Intent(host, OutsideInstallActivity.class);
            result.setAction(InstallV2Handler.PACKAGE_INSTALLED_ACTION);
            if (activity == null) {
                result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 31) {
                // The installer fills in the status extras.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(host, sessionId, result, flags);
            session.commit(pendingIntent.getIntentSender());
            return true;
        } catch (IOException | RuntimeException e) {
            session.abandon();
            throw e;
        } finally {
            session.close();
        }
    }

    /**
     * The package an installer answer is about, as installed now; null when it is not installed.
     */
    public static PackageInfo resolvePackageInfo(Context context, Intent intent) {
        String packageName = intent == null ? null : intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
