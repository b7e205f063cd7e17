/*
 * Drives startup navigation from message-broker events. On launch it walks an ordered chain of
 * LaunchHandlers, from the block check through guide, splash, splash target, pull-up page and ad
 * guide to home. It shows the first handler whose needShow and jumpTo both return true, and each
 * close message resumes the walk after that handler. Home is opened when nothing shows. A shorter
 * splash-only chain serves foreground entry. It also starts the activation-parameter request,
 * forwards splash-image lists to SplashUtil, and logs a main-screen stat timed from that request.
 */
package cn.brivovia.gamemanager.modules.startup.controller;

import android.app.Activity;
import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.modules.startup.biz.SplashUtil;
import cn.brivovia.gamemanager.modules.startup.controller.state.PullUpPage;
import cn.brivovia.gamemanager.modules.startup.controller.state.UgAdGuide;
import cn.brivovia.library.util.PackageHelper;
import cn.brivovia.library.util.TimeUtils2;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerSubscribe;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectHelper;

import app.keys2.BundleUtils2;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import log.Logger;

import startup.BlockStartupState;
import startup.GuideState;
import startup.HomeSandboxLauncher;
import startup.LaunchHandler;
import startup.NavigationLauncher;
import startup.SplashLauncher;

import startupmodel.StartUpModelManager;

import java.util.List;

@MsgBrokerSubscribe(
        {
                "cn.brivovia.gamemanager.startup.oncreate",
                "cn.brivovia.gamemanager.startup.onlauncher",
                "cn.brivovia.gamemanager.startup.msg_on_close_launcher_page",
                "cn.brivovia.gamemanager.startup.msg_on_get_active_params",
                "cn.brivovia.gamemanager.startup_download_splash_image",
                "cn.brivovia.gamemanager.startup_check_splash_image",
                "cn.brivovia.gamemanager.startup_download_guide_video",
                "cn.brivovia.gamemanager.startup.pullup.fragment.close",
                "msg_on_started_main_foreground"
        }
)
public class StartupController extends BaseController {

    private LaunchHandler mGuideState = new GuideState();

    private LaunchHandler mBlockStartup = new BlockStartupState();

    private LaunchHandler mSplash = new SplashLauncher();

    private LaunchHandler mSplashClickPage = new NavigationLauncher();

    // When a pull-up jump fails for a passport-connect action and the started activity is not
    // MainActivity (compared by simple class name), home is opened with the action's params.
    private LaunchHandler mPullUpPage = new PullUpPage() {

        @Override
        public void onJumpFailed(Navigation.Action action, String s, String s1) {
            if (PassportConnectHelper.isPassportConnect(action.params)) {
                Activity activity = ActivityStatusManager.getInstance().getStartedActivity();
                if (activity == null || !activity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
                    mHome.jumpTo(action.params);
                }
            }
        }
    };

    private LaunchHandler mUgAdGuide = UgAdGuide.getInstance();

    private LaunchHandler mHome = new HomeSandboxLauncher();

    // onEnter tries these from left to right, so order sets priority, and home sits last as the
    // final candidate.
    private LaunchHandler[] mStartAppChain = new LaunchHandler[]{mBlockStartup, mGuideState, mSplash, mSplashClickPage, mPullUpPage, mUgAdGuide, mHome};

    private LaunchHandler[] mIntoForegroundChain = new LaunchHandler[]{mSplash, mSplashClickPage};

    private Bundle mBundle;

    // One cursor shared by both chains. It points at the next handler to try and is reset on
    // launch or when it runs past a chain's end.
    private int mCurIndex = 0;

    // Set when a foreground walk starts and cleared once that chain is used up; while set, every
    // onEnter goes to the foreground chain even without the bundle key.
    private boolean mFromIntoForegroundChain = false;

    private StartUpModelManager mStartUpModel = new StartUpModelManager();

    // Stamped when the activation request starts, and used as the baseline for the k3 duration in
    // recordMainForeGroundStat.
    private long mStartInitTime;

    // Reset with each activation request, so the main_resume stat is logged at most once per
    // request.
    private boolean mRecordMainForeGround;

    @Override
    public void handleMessage(String id, Bundle bundle, IResultListener listener) {
        if ("cn.brivovia.gamemanager.startup.onlauncher".equals(id)) {
            // Preloading runs synchronously, before any handler in the chain is tried.
            MsgBrokerFacade.INSTANCE.sendMessageSync("msg_pre_load_data", bundle);

            // A new launch always restarts the chain from the first handler with a fresh bundle
            // that carries from_pull_up.
            mCurIndex = 0;
            mBundle = bundle;
            if (mBundle == null) {
                mBundle = new Bundle();
                mBundle.putBoolean("from_pull_up", false);
            } else {
                boolean isPullUp = isPullUp(bundle);
                mBundle.putBoolean("from_pull_up", isPullUp);
            }
            UgAdGuide.getInstance().start();
            onEnter(mBundle);
            if (listener != null) {
                // onEnter has already run synchronously by the time the caller gets its empty
                // result.
                listener.onResult(Bundle.EMPTY);
            }
        } else if ("cn.brivovia.gamemanager.startup.msg_on_close_launcher_page".equals(id) || "cn.brivovia.gamemanager.startup.pullup.fragment.close".equals(id)) {
            // The closing page's extras are merged into the launch bundle, so later handlers see
            // both, and the walk resumes at mCurIndex.
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            if (bundle != null) {
                mBundle.putAll(bundle);
            }
            onEnter(mBundle);
        } else if ("cn.brivovia.gamemanager.startup.msg_on_get_active_params".equals(id)) {
            mStartInitTime = System.currentTimeMillis();
            mRecordMainForeGround = false;
            // The listener is handed to the model manager, which reports when the parameters are
            // ready.
            mStartUpModel.start(listener);
        } else if ("cn.brivovia.gamemanager.startup_download_splash_image".equals(id)) {
            List<String> splashImages = bundle.getStringArrayList("list");
            // Missing or empty image lists trigger no download.
            if (splashImages != null && !splashImages.isEmpty()) {
                SplashUtil.downloadSplashImages(getContext(), splashImages);
            }
        } else if ("cn.brivovia.gamemanager.startup_check_splash_image".equals(id)) {
            List<String> splashImages = bundle.getStringArrayList("list");
            if (splashImages != null && !splashImages.isEmpty()) {
                SplashUtil.downloadMissingSplashImages(getContext(), splashImages);
            }
        } else if ("msg_on_started_main_foreground".equals(id)) {
            // The stat is recorded on a TaskExecutors task rather than inside handleMessage.
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    recordMainForeGroundStat();
                }
            });
        }
    }


    // A launch counts as a pull-up when its "url" and "params" parse into a Navigation.Action. An
    // empty bundle, or a url that does not parse, gives false.
    private boolean isPullUp(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return false;
        }
        String url = BundleUtils2.getString(bundle, "url");
        Bundle params = BundleUtils2.getBundle(bundle, "params");
        Navigation.Action action = Navigation.Action.parse(url, params);
        if (action == null) {
            return false;
        }
        return true;
    }

    @Override
    public Bundle handleMessageSync(String id, Bundle bundle) {
        if ("cn.brivovia.gamemanager.startup.oncreate".equals(id)) {
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putBoolean("from_pull_up", false);
            } else {
                // The caller's bundle is changed in place before the ad guide reads it and before
                // it is passed to the superclass.
                bundle.putBoolean("from_pull_up", isPullUp(bundle));
            }
            UgAdGuide.getInstance().init(bundle);
        }
        return super.handleMessageSync(id, bundle);
    }

    // The foreground chain is used when the bundle carries from_app_into_foreground or a
    // foreground walk is still unfinished.
    private void onEnter(Bundle bundle) {
        if (!bundle.containsKey("from_app_into_foreground") && !mFromIntoForegroundChain) {
            boolean showed = false;
            try {
                // A cursor past the end wraps to 0, so a walk that reached the end starts over.
                if (mStartAppChain != null && mCurIndex >= mStartAppChain.length) {
                    mCurIndex = 0;
                }
                if (mStartAppChain != null && mCurIndex >= 0) {
                    // For example, with mCurIndex at 0, if the block and guide handlers decline
                    // and the splash at index 2 shows, mCurIndex becomes 3, and the close message
                    // resumes at the splash click page.
                    while (mCurIndex < mStartAppChain.length) {
                        if (mStartAppChain[mCurIndex].needShow(bundle) && mStartAppChain[mCurIndex].jumpTo(bundle)) {
                            showed = true;
                            break;
                        } else {
                            mCurIndex++;
                        }
                    }
                }
                if (showed) {
                    mCurIndex++;
                }
            } catch (Exception e) {
                // An exception stops the walk and counts as nothing shown, so home is opened
                // below.
                Logger.exception(e);
            }
            if (!showed) {
                // The fallback always uses the stored launch bundle, even when a different bundle
                // was passed in.
                mHome.jumpTo(mBundle);
            }
        } else {
            mFromIntoForegroundChain = true;
            onEnterInfoForeground(bundle);
        }
    }

    // Shows at most one foreground handler per call and moves the cursor past each one it tries.
    // Unlike onEnter, nothing falls back to home when no handler shows.
    private void onEnterInfoForeground(Bundle bundle) {
        try {
            if (mIntoForegroundChain != null && mCurIndex >= mIntoForegroundChain.length) {
                mCurIndex = 0;
            }
            if (mIntoForegroundChain != null && mCurIndex >= 0) {
                while (mCurIndex < mIntoForegroundChain.length) {
                    if (mIntoForegroundChain[mCurIndex].needShow(bundle) && mIntoForegroundChain[mCurIndex].jumpTo(bundle)) {
                        mCurIndex++;
                        break;
                    } else {
                        mCurIndex++;
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        // Once the chain is used up, clearing the flag lets the next onEnter without the key go
        // back to the start chain.
        if (mIntoForegroundChain != null && mCurIndex >= mIntoForegroundChain.length) {
            mFromIntoForegroundChain = false;
        }
    }

    private void recordMainForeGroundStat() {
        if (!mRecordMainForeGround) {
            mRecordMainForeGround = true;
            IKeyValueStorage keyValueStorage = SdkEnvironment.getInstance().getKeyValueStorage();
            // The count defaults to 1 and is stored plus one after logging, so the first report
            // sends k1=1 and stores 2.
            int foregroundCount = keyValueStorage.get("prefs_key_first_main_activity_foreground", 1);
            // k2 is 1 when the app was first installed on the same day as this report.
            boolean isInstallBySameDay = TimeUtils2.isSameDay(PackageHelper.getOwnPackageInfo(getContext()).firstInstallTime, System.currentTimeMillis());
            BizLogBuilder.make("main_resume")
                    .setArgs("k1", foregroundCount)
                    .setArgs("k2", isInstallBySameDay ? 1 : 0)
                    .setArgs("k3", System.currentTimeMillis() - mStartInitTime)
                    .commit();
            keyValueStorage.put("prefs_key_first_main_activity_foreground", foregroundCount + 1);
        }
    }

}
