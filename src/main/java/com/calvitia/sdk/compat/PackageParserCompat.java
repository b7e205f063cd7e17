/*
 * Hides the differing hidden PackageParser APIs of each Android release behind one set of static
 * calls. These create a parser, parse a package file, collect its certificates, and turn parsed
 * packages and components into PackageInfo, ApplicationInfo, ActivityInfo, ServiceInfo and
 * ProviderInfo. Each method tests the SDK level from newest to oldest, so the first matching
 * branch picks that release's reflected binding and argument shape. parsePackage and
 * collectCertificates take a parser such as the one createParser returns, and the generate methods
 * take the package that parsePackage returns. The generate methods share one default per-user
 * state built when the class loads, and isComponentEnabled resolves enabled state from per-user
 * stored settings.
 */
package com.calvitia.sdk.compat;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.calvitia.sdk.reflect.StaticMethodDef;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageParser;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageParserApi16;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageParserApi17;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageParserApi21;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageParserApi22;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageParserApi23;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageParserNougat;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageParserPie;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageUserState;
import com.calvitia.sdk.reflect.android.content.pm.pkg.Ref_FrameworkPackageUserState;
import com.calvitia.sdk.server.virtualservice.pm.ComponentEnabledSettings;

import java.io.File;

public class PackageParserCompat {
    /**
     * From API 21 the parser is built with no arguments, and the file is given later to
     * parsePackage. Older releases take the archive's absolute path in the constructor, so file
     * must be non-null there, while on API 21 and above it is not read.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static PackageParser createParser(File file) {
        if (Build.VERSION.SDK_INT >= 23) { // Android  6.x
            return Ref_PackageParserApi23.ctor.newInstance();
        }
        if (Build.VERSION.SDK_INT >= 22) { // Android  5.1
            return Ref_PackageParserApi22.ctor.newInstance();
        }
        if (Build.VERSION.SDK_INT >= 21) { // Android 5.0
            return Ref_PackageParserApi21.ctor.newInstance();
        }
        if (Build.VERSION.SDK_INT >= 17) { // Android 4.2
            return Ref_PackageParserApi17.ctor.newInstance(file.getAbsolutePath());
        }
        if (Build.VERSION.SDK_INT >= 16) { // Android 4.1
            return Ref_PackageParserApi16.ctor.newInstance(file.getAbsolutePath());
        }
        return Ref_PackageParser.ctor.newInstance(file.getAbsolutePath());
    }

    /**
     * API 21 and above take just the file and flags. Older releases use the four-argument form,
     * with a null second argument and a fresh default DisplayMetrics built on each call.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static PackageParser.Package parsePackage(PackageParser packageParser, File source, int flags) throws Exception {
        if (Build.VERSION.SDK_INT >= 23) { // Android 6.x
            return Ref_PackageParserApi23.parsePackage.invokeWithException(packageParser, source, flags);
        }
        if (Build.VERSION.SDK_INT >= 22) { // Android 5.1
            return Ref_PackageParserApi22.parsePackage.invokeWithException(packageParser, source, flags);
        }
        if (Build.VERSION.SDK_INT >= 21) { // Android 5.0x
            return Ref_PackageParserApi21.parsePackage.invokeWithException(packageParser, source, flags);
        }
        if (Build.VERSION.SDK_INT >= 17) { // Android 4.2
            // 4.2 to 4.4 keep the 4.1 parsePackage(File, String, DisplayMetrics, int) signature.
            return Ref_PackageParserApi16.parsePackage.invokeWithException(packageParser, source, null, new DisplayMetrics(), flags);
        }
        if (Build.VERSION.SDK_INT >= 16) { // Android 4.1
            return Ref_PackageParserApi16.parsePackage.invokeWithException(packageParser, source, null, new DisplayMetrics(), flags);
        }
        return Ref_PackageParser.parsePackage.invokeWithException(packageParser, source, null, new DisplayMetrics(), flags);
    }

    /**
     * API 21 and above pass the File directly. Below that, a null file or a null canonical path
     * returns null; otherwise the canonical path string is passed. getCanonicalPath can throw
     * IOException, which propagates to the caller.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static Object parsePackageLite(File file, int n) throws Throwable {
        if (Build.VERSION.SDK_INT >= 23) { // Android 6.x
            return Ref_PackageParserApi23.parsePackageLite.invokeWithException(file, n);
        }
        if (Build.VERSION.SDK_INT >= 22) { // Android 5.1
            return Ref_PackageParserApi22.parsePackageLite.invokeWithException(file, n);
        }
        if (Build.VERSION.SDK_INT >= 21) { // Android 5.0x
            return Ref_PackageParserApi21.parsePackageLite.invokeWithException(file, n);
        }
        if (file == null || file.getCanonicalPath() == null) {
            return null;
        }
        return Ref_PackageParserApi23.parsePackageLite.invokeWithException(file.getCanonicalPath(), n);
    }

    /**
     * n is forwarded unchanged as the second argument. From API 17 the default user state follows
     * it, with a trailing 0. On 4.1, false and COMPONENT_ENABLED_STATE_ENABLED take the state
     * object's place. Releases before that take only the component and n.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static ServiceInfo generateServiceInfo(PackageParser.Service service, int n) {
        Object defaultUserState = DEFAULT_USER_STATE;
        if (Build.VERSION.SDK_INT >= 23) { // Android 6.x
            return Ref_PackageParserApi23.generateServiceInfo.invoke(service, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 22) { // Android 5.1
            return Ref_PackageParserApi22.generateServiceInfo.invoke(service, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 21) { // Android 5.0
            return Ref_PackageParserApi21.generateServiceInfo.invoke(service, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 17) { // Android 4.2
            return Ref_PackageParserApi23.generateServiceInfo.invoke(service, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 16) { // Version 4.1 support
            return Ref_PackageParserApi16.generateServiceInfo.invoke(service, n, Boolean.FALSE, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        }
        return Ref_PackageParser.generateServiceInfo.invoke(service, n);
    }

    /**
     * Uses the same version ladder and argument shapes as generateServiceInfo, applied to an
     * activity component.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static ActivityInfo generateActivityInfo(PackageParser.Activity activity, int n) {

        Object defaultUserState = DEFAULT_USER_STATE;
        if (Build.VERSION.SDK_INT >= 23) { // Android 6.x
            return Ref_PackageParserApi23.generateActivityInfo.invoke(activity, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 22) { // Android 5.1
            return Ref_PackageParserApi22.generateActivityInfo.invoke(activity, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 21) { // Android 5.0x
            return Ref_PackageParserApi21.generateActivityInfo.invoke(activity, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 17) { // Android 4.2
            return Ref_PackageParserApi23.generateActivityInfo.invoke(activity, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 16) { // Version 4.1 support
            return Ref_PackageParserApi16.generateActivityInfo.invoke(activity, n, Boolean.FALSE, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        }
        return Ref_PackageParser.generateActivityInfo.invoke(activity, n);
    }

    /**
     * From Pie the call takes only the package and true, and from API 24 only the package and n,
     * so packageParser is not passed there. API 16 to 23 pass the parser as well. Below API 16 the
     * call uses invoke rather than invokeWithException.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void collectCertificates(PackageParser packageParser, PackageParser.Package aPackage, int n) throws Exception {

        if (AndroidVersionCompat.isPie()) {
            Ref_PackageParserPie.collectCertificates.invokeWithException(aPackage, true);
        } else if (Build.VERSION.SDK_INT >= 24) { // Android 7.0
            Ref_PackageParserNougat.collectCertificates.invokeWithException(aPackage, n);
        } else if (Build.VERSION.SDK_INT >= 23) { // Android 6.x
            Ref_PackageParserApi23.collectCertificates.invokeWithException(packageParser, aPackage, n);
        } else if (Build.VERSION.SDK_INT >= 22) { // Android 5.1
            Ref_PackageParserApi22.collectCertificates.invokeWithException(packageParser, aPackage, n);
        } else if (Build.VERSION.SDK_INT >= 21) { // Android 5.0
            Ref_PackageParserApi21.collectCertificates.invokeWithException(packageParser, aPackage, n);
        } else if (Build.VERSION.SDK_INT >= 17) { // Android 4.2
            Ref_PackageParserApi23.collectCertificates.invokeWithException(packageParser, aPackage, n);
        } else if (Build.VERSION.SDK_INT >= 16) {
            Ref_PackageParserApi16.collectCertificates.invokeWithException(packageParser, aPackage, n);
        } else {
            Ref_PackageParser.collectCertificates.invoke(packageParser, aPackage, n);
        }
    }

    /**
     * Unlike the component methods, these calls have no trailing 0. API 17 and above pass pkg,
     * flags and the default user state; 4.1 passes false and COMPONENT_ENABLED_STATE_ENABLED in
     * place of the state; older releases pass only pkg and flags.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static ApplicationInfo generateApplicationInfo(PackageParser.Package pkg, int flags) {
        Object defaultUserState = DEFAULT_USER_STATE;
        if (Build.VERSION.SDK_INT >= 23) { // Android 6.x
            return Ref_PackageParserApi23.generateApplicationInfo.invoke(pkg, flags, defaultUserState);
        }
        if (Build.VERSION.SDK_INT >= 22) { // Android 5.1
            return Ref_PackageParserApi22.generateApplicationInfo.invoke(pkg, flags, defaultUserState);
        }
        if (Build.VERSION.SDK_INT >= 21) { // Android 5.0x
            return Ref_PackageParserApi21.generateApplicationInfo.invoke(pkg, flags, defaultUserState);
        }
        if (Build.VERSION.SDK_INT >= 17) { // Android 4.2
            return Ref_PackageParserApi23.generateApplicationInfo.invoke(pkg, flags, defaultUserState);
        }
        if (Build.VERSION.SDK_INT >= 16) { // Version 4.1 support
            return Ref_PackageParserApi16.generateApplicationInfo.invoke(pkg, flags, Boolean.FALSE, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        }
        return Ref_PackageParser.generateApplicationInfo.invoke(pkg, flags);
    }

    /**
     * Follows the same branches and arguments as generateServiceInfo, for a content provider.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static ProviderInfo generateProviderInfo(PackageParser.Provider provider, int n) {
        Object defaultUserState = DEFAULT_USER_STATE;
        if (Build.VERSION.SDK_INT >= 23) { // Android 6.x
            return Ref_PackageParserApi23.generateProviderInfo.invoke(provider, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 22) { // Android 5.1
            return Ref_PackageParserApi22.generateProviderInfo.invoke(provider, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 21) { // Android 5.0x
            return Ref_PackageParserApi21.generateProviderInfo.invoke(provider, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 17) { // Android 4.2
            return Ref_PackageParserApi23.generateProviderInfo.invoke(provider, n, defaultUserState, 0);
        }
        if (Build.VERSION.SDK_INT >= 16) { // Version 4.1 support
            return Ref_PackageParserApi16.generateProviderInfo.invoke(provider, n, Boolean.FALSE, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        }
        return Ref_PackageParser.generateProviderInfo.invoke(provider, n);
    }

    /**
     * Every branch from API 16 up passes null as the sixth argument, and only API 17 and above add
     * the default user state after it. Below API 16 the argument list ends at lastUpdateTime.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static PackageInfo generatePackageInfo(PackageParser.Package pkg, int[] gids, int flags, long firstInstallTime, long lastUpdateTime) {
        Object defaultUserState = DEFAULT_USER_STATE;
        if (Build.VERSION.SDK_INT >= 23) { // Android 6.x
            return Ref_PackageParserApi23.generatePackageInfo.invoke(pkg, gids, flags, firstInstallTime, lastUpdateTime, null, defaultUserState);
        }
        if (Build.VERSION.SDK_INT >= 21) { // Android 5.x
            // Within the 5.x range, 5.1 and 5.0 are told apart by whether the 5.1 binding resolved
            // to a non-null method, not by SDK level. When it is null, the 5.0 binding is used
            // instead.
            StaticMethodDef<PackageInfo> generatePackageInfo = Ref_PackageParserApi22.generatePackageInfo;
            if (generatePackageInfo != null) { // Android 5.1
                return generatePackageInfo.invoke(pkg, gids, flags, firstInstallTime, lastUpdateTime, null, defaultUserState);
            } else { // Android 5.0
                return Ref_PackageParserApi21.generatePackageInfo.invoke(pkg, gids, flags, firstInstallTime, lastUpdateTime, null, defaultUserState);
            }
        }
        if (Build.VERSION.SDK_INT >= 17) { // Android 4.2
            return Ref_PackageParserApi23.generatePackageInfo.invoke(pkg, gids, flags, firstInstallTime, lastUpdateTime, null, defaultUserState);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            return Ref_PackageParserApi16.generatePackageInfo.invoke(pkg, gids, flags, firstInstallTime, lastUpdateTime, null);
        }
        return Ref_PackageParser.generatePackageInfo.invoke(pkg, gids, flags, firstInstallTime, lastUpdateTime);
    }

    /**
     * Looks up the setting stored for userId under the component's package and class name. A
     * stored DEFAULT state defers to the manifest value in ci.enabled. For one hard-coded package
     * name, though, it sets ci.enabled to true on the passed object and returns true.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isComponentEnabled(ComponentInfo ci, int flags, int userId) {
        int state = ComponentEnabledSettings.forUser(userId).getComponentEnabledSetting(new ComponentName(ci.packageName, ci.name));
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            if (ci.packageName.equals("com.facebook.katana")) {
                ci.enabled = true;
                return true;
            }
            return ci.enabled;
        }
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return false;
        } else if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            return false;
        }
        // This line is reached only for states other than DEFAULT, DISABLED and DISABLED_USER, so
        // ENABLED returns true and DISABLED_UNTIL_USED returns false.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    /**
     * Class initialization finishes before outside callers can run this class's static methods, so
     * the generate methods read the value computed here. Before API 17 the value is null, and none
     * of those branches passes it on.
     */
    private static final Object DEFAULT_USER_STATE = defaultPackageUserState();

    /**
     * When isT reports true, the shared framework DEFAULT constant is returned instead of a new
     * object. Otherwise, from API 17 a new PackageUserState is constructed on each call, and
     * earlier releases get null.
     */
    public static Object defaultPackageUserState() {
        if (AndroidVersionCompat.isT()) {
            return Ref_FrameworkPackageUserState.DEFAULT.get();
        }
        if (Build.VERSION.SDK_INT >= 17) {
            return Ref_PackageUserState.ctor.newInstance();
        }
        return null;
    }

    private static final int NO_FLAGS = 0;
}
