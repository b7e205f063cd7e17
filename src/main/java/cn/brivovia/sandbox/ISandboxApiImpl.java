/*
 * Registers an `ISandboxApi` implementation through `@ServiceBinding`. Every method forwards its
 * arguments unchanged to the matching static `SandboxFacade` call and returns that call's result.
 */
package cn.brivovia.sandbox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.brivovia.api.sandbox.ISandboxApi;

import app.annotation.ServiceBinding;

@ServiceBinding(serviceInterface = ISandboxApi.class)
public class ISandboxApiImpl implements ISandboxApi {
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) {
        return SandboxFacade.getPackageInfo(packageName, flags);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        return SandboxFacade.getApplicationInfo(packageName, flags);
    }

    @Override
    public boolean isInstalledInSandBox(String pkgName) {
        return SandboxFacade.isInstalledInSandBox(pkgName);
    }

    @Override
    public boolean isInstalledInSystem(Context context, String pkgName) {
        return SandboxFacade.isInstalledInSystem(context, pkgName);
    }

    @Override
    public void openAppInSandbox(Context context, int id, String packageName) {
        // Forwards to `openSandboxApp`, unlike `openAppInSandboxDefault`, which goes through the
        // wrapper.
        SandboxFacade.openSandboxApp(context, id, packageName);
    }

    @Override
    public void openAppCompat(Context context, int numer, String pkgName) {
        SandboxFacade.openAppCompat(context, numer, pkgName);
    }

    @Override
    public void bringToFront(String packageName) {
        SandboxFacade.bringToFront(packageName);
    }

    @Override
    public void openAppInSandboxDefault(Context context, int numer, String pkgName) {
        // Maps the default-open request to `openSandboxAppWrapper` rather than to the
        // `openSandboxApp` call used by `openAppInSandbox`.
        SandboxFacade.openSandboxAppWrapper(context, numer, pkgName);
    }
}
