/*
 * Implements the parts of ILiteClient that don't depend on process type: instrumentation access,
 * per-pid memory info, logger switching locally and across processes by broadcast, host directory
 * lookup, shell command registration through a content provider, and SDK version reporting.
 * Several one-argument methods delegate to overloads that take a false or null second argument,
 * which this class leaves to subclasses. getHostDir prefers the EnvironmentInfo from
 * getPackageEnvironmentInfo and falls back to computing paths from the host directory layout.
 */
package com.calvitia.sdk;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.IInterface;
import android.text.TextUtils;

import com.calvitia.sdk.application.IShellCmdResolver;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.HostDirectories;
import com.calvitia.sdk.context.HostDirectoryLayout;
import com.calvitia.sdk.context.InstrumentationHolder;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.context.SessionIdentifier;
import com.calvitia.sdk.context.systemservice.HostActivityManager;
import com.calvitia.sdk.internal.InstrumentationInstaller;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.ConfigurationContext;
import com.calvitia.sdk.model.DeviceEnvInfo;
import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.PackageConfiguration;
import com.calvitia.sdk.model.ResultParcel;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.servicehook.HookLog;

import java.io.File;

/**
 * Common implementation subclass
 */
public abstract class LiteClientBase implements ILiteClient {

    @Override
    public Instrumentation getInstrumentation() {
        return InstrumentationHolder.getInstrumentation();
    }

    /**
     * @see ILiteClient#resetInstrumentation()
     */
    @Override
    public void resetInstrumentation() {
        // Delegates to InstrumentationInstaller with true.
        InstrumentationInstaller.install(true);
    }

    /**
     * get memory info of the specified pid array
     *
     * @param pid pid array
     * @return memory info array
     */
    @Override
    public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pid) {
        // One slot per pid in the same order; a slot stays null when reflection fails, e.g. pids
        // {100, 200} where 200 fails gives {info, null}, so callers must null-check. An empty
        // input returns an empty array.
        Debug.MemoryInfo[] memArray = new Debug.MemoryInfo[pid.length];
        for (int i = 0; i < pid.length; i++) {
            int id = pid[i];
            try {
                // get the memory info of the process
                Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                // Calls the hidden static Debug.getMemoryInfo(int, MemoryInfo), which fills the
                // object passed in.
                RefHelper.callStaticMethod(Debug.class, "getMemoryInfo",
                        pid[i],
                        memoryInfo);
                memArray[i] = memoryInfo;
            } catch (Exception e) {
                AppLogger.w("get [" + id + "] memory info error -> " + e.getMessage());
            }
        }
        return memArray;
    }

    @Override
    public void setLoggerEnabled(boolean baseLog, boolean hook) {
        // Affects only this process; broadcastLoggerEnabled is the way to reach the others.
        AppLogger.getConfig().setEnabled(baseLog);
        HookLog.enabled = hook;
    }

    @Override
    public void broadcastLoggerEnabled(boolean baseLog, boolean hook) {
        try {
            // The action and extra keys must match the filter in CalviTia.registerLogReceiver and the
            // keys read by CalviTia.loggerReceiver.
            Intent intent = new Intent(HostContext.getPackageName() + ".log.enable");
            intent.putExtra("isBaseLogEnabled", baseLog);
            intent.putExtra("isHookLogEnabled", hook);

            IInterface am = HostActivityManager.get().getService();
            // Application thread and user id are fetched reflectively because broadcastIntent on
            // the activity manager binder takes them directly.
            Object applicationThread = RefHelper.callMethod(HostContext.getMainThread(), "getApplicationThread");
            Object userId = RefHelper.callMethod(HostContext.getContext(), "getUserId");

            // Runs the intent's pre-send preparation that Context.sendBroadcast would normally do
            // before it leaves the process.
            RefHelper.callMethod(intent, "prepareToLeaveProcess", HostContext.getContext());
            // The two broadcastIntent signatures differ by one argument: the M call passes one
            // extra null before the two false flags.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // < 6.0
                RefHelper.callMethod(am, "broadcastIntent",
                        applicationThread,
                        intent, null, null, -1, null, null, null, -1,
                        false, false, userId);
            } else {
                RefHelper.callMethod(am, "broadcastIntent",
                        applicationThread,
                        intent, null, null, -1, null, null, null, -1,
                        null, false, false, userId);
            }
            // Reaching this line means the broadcast call returned; each receiving process then
            // applies the values through setLoggerEnabled.
            AppLogger.d("[" + HostContext.getProcessName() + "] broadcast logger enabled base = " + baseLog + ", hook = " + hook);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    @Override
    public boolean isApplicationRunning(String packageName) {
        // Delegates to the two-argument overload with false.
        return isApplicationRunning(packageName, false);
    }

    /**
     * Computes a directory from the host layout alone. A null or empty packageName yields the root
     * directory of that kind; an unknown or null kind yields the data directory. For "source", the
     * server host package uses the server app directories. The sdcard kinds build a child of the
     * root, e.g. "sdcard_external_obb" with "a.b" gives new File(obbRoot, "a.b").
     */
    @Deprecated
    private File resolveDirectory(String packageName, String hostPackageName, String kind) {
        if ("source".equals(kind)) {
            HostDirectoryLayout application = HostDirectories.get(hostPackageName);
            if (MainPackageEnvironment.getServerHostPkgName().equals(hostPackageName)) {
                return TextUtils.isEmpty(packageName) ? application.getServerAppRootDir()
                        : application.getServerAppDir(packageName);
            } else {
                return TextUtils.isEmpty(packageName) ? application.getAppRootDir() :
                        application.getAppDir(packageName);
            }
        } else if ("external_data".equals(kind)) {
            HostDirectoryLayout application = HostDirectories.get(hostPackageName);
            return TextUtils.isEmpty(packageName) ? application.getExternalDataRootDir()
                    : application.getExternalDataDir(packageName);
        } else if ("external_obb".equals(kind)) {
            HostDirectoryLayout application = HostDirectories.get(hostPackageName);
            return TextUtils.isEmpty(packageName) ? application.getExternalObbRootDir() :
                    application.getExternalObbDir(packageName);
        } else if ("sdcard_external_data".equals(kind)) {
            HostDirectoryLayout application = HostDirectories.getSdcard(hostPackageName);
            return TextUtils.isEmpty(packageName) ? application.getExternalDataRootDir() : new File(application.getExternalDataRootDir(), packageName);
        } else if ("sdcard_external_obb".equals(kind)) {
            HostDirectoryLayout application = HostDirectories.getSdcard(hostPackageName);
            return TextUtils.isEmpty(packageName) ? application.getExternalObbRootDir() : new File(application.getExternalObbRootDir(), packageName);
        } else {
            // default => data directory
            HostDirectoryLayout application = HostDirectories.get(hostPackageName);
            return TextUtils.isEmpty(packageName) ? application.getDataRootDir() : application.getDataDir(packageName);
        }
    }


    @Override
    public File getHostDir(String packageName, String hostPackageName, String kind) {
        try {
            // priority to use the actual directory information
            EnvironmentInfo info = getPackageEnvironmentInfo(packageName);
            if (info != null) {
                if ("source".equals(kind)) {
                    return new File(info.dataAppDir);
                } else if ("external_data".equals(kind)) {
                    return new File(info.externalDataDir);
                } else if ("external_obb".equals(kind)) {
                    return new File(info.externalObbDir);
                } else if ("sdcard_external_data".equals(kind)) {
                    return new File(info.sdcardExternalDataDir);
                } else if ("sdcard_external_obb".equals(kind)) {
                    return new File(info.sdcardExternalObbDir);
                } else {
                    return new File(info.dataDir);
                }
            }
        } catch (Exception ignored) {
            AppLogger.e(ignored);
        }
        return resolveDirectory(packageName, hostPackageName, kind);
    }

    /**
     * register custom shell commands
     *
     * @param head shell command header
     */
    @Override
    public void registerCustomShell(String head, Class<IShellCmdResolver> resolver) {
        // The Bundle carries the header and the resolver's class name to the "register" method of
        // the provider whose authority is the host package plus ".shell.provider"; a null resolver
        // or a failed call is logged, not thrown.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("cmdHead", head);
            bundle.putString("resolver", resolver.getName());
            Uri uri = Uri.parse("content://" + HostContext.getPackageName() + ".shell.provider/");
            HostContext.getContext().getContentResolver()
                    .call(uri, "register",
                            null,
                            bundle);
        } catch (Throwable throwable) {
            AppLogger.e(throwable);
        }
    }

    /**
     * @see ILiteClient#getSDKIdentifier()
     */
    @Override
    public String getSDKIdentifier() {
        // Delegates to SessionIdentifier.
        return SessionIdentifier.getIdentifier();
    }

    /**
     * @see ILiteClient#getSDKVersionCode()
     */
    @Override
    public int getSDKVersionCode() {
        // Must match the version code and name literals compared and stored in
        // CalviTia.checkSdkVersion.
        return 11301;
    }

    /**
     * @see ILiteClient#getSDKVersionName()
     */
    @Override
    public String getSDKVersionName() {
        return "1.1.3-beta01";
    }

    @Override
    public String getServerPackageName() {
        // Delegates to the LiteConfig stored by CalviTia.setupImpl, so it needs attachBaseContext
        // to have run first.
        return LiteConfig.get().getServerPackageName();
    }

    @Override
    public ResultParcel installPackage(String filePath) {
        // Delegates with a null second argument, whose meaning the two-argument overload defines.
        return installPackage(filePath, null);
    }

    @Override
    public void setConfigurationContext(ConfigurationContext configuration) {
        // Delegates to the two-argument overload with false; the next two setters follow the same
        // pattern.
        setConfigurationContext(configuration, false);
    }

    @Override
    public void setPackageConfiguration(PackageConfiguration packageConfiguration) {
        setPackageConfiguration(packageConfiguration, false);
    }

    @Override
    public void setDeviceEnvInfo(DeviceEnvInfo envInfo) {
        setDeviceEnvInfo(envInfo, false);
    }
}
