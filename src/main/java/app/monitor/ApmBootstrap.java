/*
 * Starts performance monitoring for an Android app. startMonitor first initialises
 * PerformanceReport, then sets process-wide monitor flags, builds a config map from its arguments
 * and device and process data, runs SimpleApmInitiator, and finally registers black and white
 * pages. init separately turns off TBAPMConstants.open and starts TBAPMAdapterLauncherPart2.
 */
package app.monitor;

import android.app.Application;

import com.r2.diablo.base.DiablobaseApp;
import com.taobao.monitor.adapter.SimpleApmInitiator;
import com.taobao.monitor.adapter.TBAPMAdapterLauncherPart2;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.processor.launcher.PageList;

import java.util.HashMap;

import account.FeatureSwitch;

import report.PerformanceReport;

public class ApmBootstrap {
    /**
     * The single instance is created when this holder class is first initialised, which happens on
     * the first getInstance call.
     */
    public static final class InstanceHolder {
        private static final ApmBootstrap instance = new ApmBootstrap();

        private InstanceHolder() {
        }

        public static ApmBootstrap getInstance() {
            return instance;
        }
    }

    public static ApmBootstrap getInstance() {
        return InstanceHolder.getInstance();
    }

    public void startMonitor(Application app,
                             String onlineAppKey,
                             String appVersion,
                             String channel,
                             String appSecret,
                             String appBuild) {
        // The first id is the key with "@android" appended, so "abc" becomes "abc@android".
        // appVersion and appBuild are not passed here; a fixed version literal is used instead.
        PerformanceReport.getInstance().init(app,
                onlineAppKey + "@android",
                onlineAppKey,
                "8.1.4.0",
                channel,
                appSecret);

        // These static flags are assigned before SimpleApmInitiator.init runs below.
        TBAPMConstants.defaultPageVisibleAlgorithm = PageVisibleAlgorithm.SHADOW;
        DynamicConstants.needFragment = true;
        DynamicConstants.needFragmentPop = true;
        DynamicConstants.needWeex = false;
        DynamicConstants.needSpecificViewAreaAlgorithm = true;
        DynamicConstants.needShadowAlgorithm = true;

        // Every value in the map is a String passed under a fixed key, and deviceId comes from the
        // DiablobaseApp options.
        HashMap<String, Object> config = new HashMap<String, Object>();
        config.put(
                "deviceId", DiablobaseApp.getInstance().getOptions().getUtdid());// 设备标识

        config.put("onlineAppKey",
                onlineAppKey);
        config.put("appVersion",
                appVersion);
        config.put("appBuild",
                appBuild);

        config.put("process",
                FeatureSwitch.getInstance().getProcessName());// 进程名

        config.put("channel", 
                channel);

        SimpleApmInitiator init = new SimpleApmInitiator();
        init.init(app, config);

        // Pages are registered only after the initiator has run.
        PageList.addBlackPage("cn.brivovia.gamemanager.business.common.activity.LaunchActivity");
        PageList.addBlackPage("cn.brivovia.gamemanager.business.common.activity.PullUpActivity");
        PageList.addWhitePage("cn.brivovia.gamemanager.business.common.activity.MainActivity");
    }

    /**
     * 关闭 TBAPM 开关后初始化启动器第二部分
     */
    public void init(Application application) {
        // The open flag is cleared before the second launcher part is initialised with a null
        // config.
        TBAPMConstants.open = false;
        TBAPMAdapterLauncherPart2 launcher2 = new TBAPMAdapterLauncherPart2();
        launcher2.init(application, null);
    }
}
