/*
 * Provides two static startup routines. initDiablobase first hands the Application to
 * SdkEnvironment, then builds a list of component registrar classes and passes it to
 * DiablobaseApp.initializeApp along with fixed app identity values, three host names and a
 * device-ID callback. After that it initialises AxisRegistry. installSplitFramework builds a
 * SplitConfiguration wired to this package's logger, reporter and installer adapters, and installs
 * the split framework with it. The class keeps no instance state; the static host names and the
 * process-suffix array are its only shared values.
 */
package cn.brivovia.gamemanager.bootstrap.biz;

import android.app.Application;

import cn.brivovia.gamemanager.bootstrap.bundleadapter.DiabloSplitInstallReporter;
import cn.brivovia.gamemanager.bootstrap.bundleadapter.DiabloSplitInstaller;
import cn.brivovia.gamemanager.bootstrap.bundleadapter.DiabloLansaRexReporter;
import cn.brivovia.gamemanager.bootstrap.bundleadapter.DiabloSplitLogger;
import cn.brivovia.gamemanager.bootstrap.bundleadapter.DiabloSplitUninstallReporter;
import cn.brivovia.gamemanager.bootstrap.bundleadapter.DiabloSplitUpdateReporter;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseCommonKtxRegistrar;
import com.r2.diablo.base.DiablobaseCommonRegistrar;
import com.r2.diablo.base.DiablobaseOptions;
import com.r2.diablo.base.UtdIDReCall;
import com.r2.diablo.base.analytics.DiablobaseAnalyticsRegistrar;
import com.r2.diablo.base.analytics.ktx.DiablobaseAnalyticsKtxRegistrar;
import com.r2.diablo.base.config.DiablobaseRemoteConfigRegister;
import com.r2.diablo.base.config.ktx.DiablobaseRemoteConfigKtxRegistrar;
import com.r2.diablo.base.crashlytics.DiablobaseCrashlyticsRegister;
import com.r2.diablo.base.crashlytics.ktx.DiablobaseCrashlyticsKtxRegistrar;
import com.r2.diablo.base.data.DiablobaseDataRegister;
import com.r2.diablo.base.data.ktx.DiablobaseDataKtxRegistrar;
import com.r2.diablo.base.downloader.DiablobaseDownloaderRegister;
import com.r2.diablo.base.downloader.ktx.DiablobaseDownloaderKtxRegistrar;
import com.r2.diablo.base.eventbus.DiablobaseEventBusRegister;
import com.r2.diablo.base.image.DiablobaseImageRegister;
import com.r2.diablo.base.image.ktx.DiablobaseImageKtxRegistrar;
import com.r2.diablo.base.links.DiablobaseLinksRegister;
import com.r2.diablo.base.links.ktx.DiablobaseLinksKtxRegistrar;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorageRegister;
import com.r2.diablo.base.localstorage.ktx.DiablobaseLocalStorageKtxRegistrar;
import com.r2.diablo.base.media.DiablobaseMediaRegister;
import com.r2.diablo.base.media.ktx.DiablobaseMediaKtxRegistrar;
import com.r2.diablo.base.monitor.DiablobaseMonitorRegister;
import com.r2.diablo.base.perf.DiablobasePerfRegister;
import com.r2.diablo.base.perf.ktx.DiablobasePerfKtxRegistrar;
import com.r2.diablo.base.security.DiablobaseSecurityRegister;
import com.r2.diablo.base.security.ktx.DiablobaseSecurityKtxRegistrar;
import com.r2.diablo.middleware.core.AabFramework;
import com.r2.diablo.middleware.core.SplitConfiguration;
import com.r2.diablo.middleware.installer.downloader.SpliteDownloader;

import app.lifecycle.UtdidCache;

import java.util.ArrayList;
import java.util.List;

import app.prefs2.SdkEnvironment;

import app.axis.AxisRegistry;

public class BrivoViaClientApplicationArch {

    /**
     * Passed by position to setDomain, in the order acs, pre, core, so swapping two of these
     * constants changes which slot each host fills.
     */
    private static final String acsHost = "gateway-test.example";
    private static final String cscorePreHost = "api-pre.example";
    private static final String cscoreHost = "api.example";

    /**
     * Handed to SplitConfiguration.processes; adding a suffix here extends the set of processes
     * named in the split configuration.
     */
    private static final String[] splitProcessSuffixes = {
        ":middleware"
    };

    /**
     * Runs synchronously on the calling thread. The Application is stored in SdkEnvironment before
     * any registrar list is built or any component is initialised.
     */
    public static void initDiablobase(Application application) {
        SdkEnvironment.getInstance().setApplication(application);
        // A raw Class list whose add order is the order given to setComponentList. Most features
        // contribute a plain registrar and a Ktx registrar, while event bus and monitor contribute
        // only one.
        List<Class> componentList = new ArrayList<>();
        componentList.add(DiablobaseCommonRegistrar.class);
        componentList.add(DiablobaseCommonKtxRegistrar.class);

        componentList.add(DiablobaseAnalyticsKtxRegistrar.class);
        componentList.add(DiablobaseAnalyticsRegistrar.class);
        componentList.add(DiablobaseMonitorRegister.class);

        componentList.add(DiablobaseDataRegister.class);
        componentList.add(DiablobaseDataKtxRegistrar.class);

        componentList.add(DiablobaseRemoteConfigRegister.class);
        componentList.add(DiablobaseRemoteConfigKtxRegistrar.class);

        componentList.add(DiablobaseCrashlyticsRegister.class);
        componentList.add(DiablobaseCrashlyticsKtxRegistrar.class);

        componentList.add(DiablobaseDataRegister.class);
        componentList.add(DiablobaseDataKtxRegistrar.class);

        componentList.add(DiablobaseDownloaderRegister.class);
        componentList.add(DiablobaseDownloaderKtxRegistrar.class);

        componentList.add(DiablobaseEventBusRegister.class);

        componentList.add(DiablobaseImageRegister.class);
        componentList.add(DiablobaseImageKtxRegistrar.class);

        componentList.add(DiablobaseLinksRegister.class);
        componentList.add(DiablobaseLinksKtxRegistrar.class);

        componentList.add(DiablobasePerfRegister.class);
        componentList.add(DiablobasePerfKtxRegistrar.class);

        componentList.add(DiablobaseSecurityRegister.class);
        componentList.add(DiablobaseSecurityKtxRegistrar.class);

        componentList.add(DiablobaseMediaKtxRegistrar.class);
        componentList.add(DiablobaseMediaRegister.class);

        componentList.add(DiablobaseLocalStorageKtxRegistrar.class);
        componentList.add(DiablobaseLocalStorageRegister.class);

        // Every option is a literal except the component list, the three hosts and the ID
        // callback. The debug flag false and the MTop environment 0 therefore ship with the same
        // values whatever the build.
        DiablobaseApp.initializeApp(application, new DiablobaseOptions.Builder()
                .setAppKey("YOUR_APP_KEY")
                .setAppBuild("8.1.4.0_240510192850")
                .setProjectId("gamemanager")
                .setApplicationId("cn.brivovia.box.cards")
                .setApplicationPackageName("cn.brivovia.box.cards")
                .setAppVersion("8.1.4.0")
                .setAppVersionCode(80104000)
                .setAppName("gamemanager")
                .setAppDebug(false)
                .setBuildId("240510192850")
                .setLocalStorageTable("key_value_pair")
                .setRemoteConfig("system_config")
                .setMonitorStatus(1)
                .setDomain(acsHost, cscorePreHost, cscoreHost)
                .setMTopEnv(0)
                .setComponentList(componentList)
                .setUtdIDReCall(new UtdIDReCall() {
                    // The library calls this to get the device ID. Resolution is deferred to that
                    // moment and delegated to UtdidCache with the Application captured from the
                    // enclosing method.
                    @Override
                    public String getUtdID() {
                        return UtdidCache.getUtdidFromSdk(application);
                    }
                })
                .build());

        // Runs only after initializeApp returns, so AxisRegistry starts after the Diablobase
        // components have been set up.
        AxisRegistry.init(application);
    }

    /**
     * 安装分包框架
     */
    public static void installSplitFramework(Application application) {
        // asyncExecution(false) requests synchronous execution. extractExistingSplits(true) and
        // enableInstall(true) switch on extraction of splits already present and installation.
        // Each reporter is built with the Application.
        SplitConfiguration splitConfiguration =
            SplitConfiguration.newBuilder()
                .installContentType(1)
                .processes(splitProcessSuffixes)
                .extractExistingSplits(true)
                .logger(new DiabloSplitLogger()) // 日志
                .enableInstall(true)
                .asyncExecution(false)
                .loadReporter(new DiabloLansaRexReporter(application))
                .installReporter(new DiabloSplitInstallReporter(application))
                .uninstallReporter(new DiabloSplitUninstallReporter(application))
                .updateReporter(new DiabloSplitUpdateReporter(application))
                .installerClass(DiabloSplitInstaller.class)
                .build();

        // A new SpliteDownloader is created on every call and passed with the configuration built
        // above.
        AabFramework.install(application, new SpliteDownloader(), splitConfiguration);
    }

}
