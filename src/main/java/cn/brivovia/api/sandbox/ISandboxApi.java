/*
 * Declares sandbox operations on an app by package name: checking install state on the system or
 * in the sandbox, three ways to open it on a screen, bringing it to front, and reading its package
 * and application info.
 */
package cn.brivovia.api.sandbox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.annotation.Keep;

@Keep
public interface ISandboxApi {

    boolean isInstalledInSystem(Context context, String packageName);

    boolean isInstalledInSandBox(String packageName);

    void openAppInSandboxDefault(Context context, int screen, String pk);

    void openAppCompat(Context context, int screen, String pk);

    void openAppInSandbox(Context context, int screen, String pk);

    void bringToFront(String packageName);

    PackageInfo getPackageInfo(String packageName, int flag);

    ApplicationInfo getApplicationInfo(String packageName, int flag);
}
