/*
 * Handles preload messages from the message broker: it creates main-screen ViewModels ahead of
 * use, warms up the WebView, and parses a navigation URL synchronously. The constructor reads the
 * tab feature configuration once and records which ViewModel classes to preload. preloadState
 * later posts each class to the main thread with staggered delays. preloadData then obtains the
 * ViewModel from MainActivity's store and calls preload on it when it is a Preloadable that
 * reports needPreload. The second-level path does the same for class names carried in a Bundle.
 * mHasPreloadViewModel lets the tab preload run at most once per controller instance.
 */
package cn.brivovia.gamemanager.bootstrap.biz;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.brivovia.gamemanager.bootstrap.R;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizActivity;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.viewmodel.FindGameViewModel;
import cn.brivovia.gamemanager.modules.main.home.mine.fragment.UserHeadViewModel;
import cn.brivovia.gamemanager.modules.main.home.mine.viewmodel.MyPlayingGameViewModel;
import cn.brivovia.library.appconfigs.NGAppConfigs;
import cn.brivovia.library.featurelist.pojo.FeatureConfig;
import cn.brivovia.library.uikit.ansyncinflate.AsyncInflateManager;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;

import java.util.ArrayList;
import java.util.List;

import webview.WebViewWarmer;

import app.keys2.BundleUtils2;

import preload.Preloadable;

import app.threads2.TaskExecutors;

import log.Logger2;

import app.zendalin.WebViewPreloader;

/**
 * 预载管理器
 */
@RegisterMessages({
    "msg_pre_load_data",//预下载数据
    "msg_pre_load_view",//预下载界面
    "msg_pre_load_view_model", "ms_pre_load_second_view_model", "msg_pre_load_web_view"
})
public class PreloadController extends BaseController {

    // Delay step passed to postToMainDelayed; each preload in a batch is offset by a multiple of
    // this value.
    public static final int BASE_DELAY_LOAD_TIME = 500;
    // Filled only in the constructor, in tab configuration order. A class can appear more than
    // once if several tab entries share a feature ID.
    private final List<Class> mPreloadViewModelClassList = new ArrayList<>();
    private boolean mHasPreloadViewModel = false;

    public PreloadController() {

        // A null config gives length 0, so nothing is recorded. A null entry maps to an empty ID
        // and matches no branch. The two FindGameViewModel classes come from different packages
        // and are picked by different feature IDs.
        FeatureConfig[] tabFeatureConfig = NGAppConfigs.getConfig("tabFeatureList", FeatureConfig[].class);
        final int length = tabFeatureConfig == null ? 0 : tabFeatureConfig.length;
        for (int index = 0; index < length; index++) {
            String featureId = tabFeatureConfig[index] == null ? "" : tabFeatureConfig[index].featureId;
            if ("mine".equals(featureId)) {
                mPreloadViewModelClassList.add(MyPlayingGameViewModel.class);
                mPreloadViewModelClassList.add(UserHeadViewModel.class);
            }
            if ("findGameNew".equals(featureId)) {
                mPreloadViewModelClassList.add(FindGameViewModel.class);
            }
            if ("findGame".equals(featureId)) {
                mPreloadViewModelClassList.add(cn.brivovia.gamemanager.modules.main.home.findgame.viewmodel.FindGameViewModel.class);
            }
        }
    }

    @Override
    public void handleMessage(String msgId, Bundle bizBundle, IResultListener listener) {
        Logger2.info("PreloadController handleMessage " + msgId);

        if ("msg_pre_load_view".equals(msgId)) {
            preloadHomeNewView();
        } else if ("msg_pre_load_view_model".equals(msgId)) {
            preloadState();
        } else if ("ms_pre_load_second_view_model".equals(msgId)) {
            preloadSecondLevelViewModel(bizBundle);
        } else if ("msg_pre_load_web_view".equals(msgId)) {
            preloadWebView();
        }
    }

    private void preloadHomeView() {
        final Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();

        /* 主页面 */
        AsyncInflateManager.getInstance().preAsyncInflateDefault(activity, R.layout.fragment_home);
        AsyncInflateManager.getInstance().preAsyncInflateDefault(activity, R.layout.fragment_index_new);
        AsyncInflateManager.getInstance().preAsyncInflateBatch(activity, R.layout.view_ng_tab, 8);
        AsyncInflateManager.getInstance().preAsyncInflateBatch(activity, cn.brivovia.gamemanager.modules.main.R.layout.view_home_bottom_tab_item, 6);

        /* 首页 */
        AsyncInflateManager.getInstance().preAsyncInflateBatch(activity, R.layout.layout_index_pre_beta_game_11, 6);
        AsyncInflateManager.getInstance().preAsyncInflateBatch(activity, R.layout.layout_index_sub_banner, 4);
    }

    private void preloadHomeNewView() {
    }

    @Override
    public Bundle handleMessageSync(String msgType, Bundle bundle) {
        // Only msg_pre_load_data does any work. A missing or empty url is skipped; otherwise the
        // URL is parsed and the result discarded. Null is returned for every message type.
        if ("msg_pre_load_data".equals(msgType)) {
            String url = BundleUtils2.getStringOrDefault(bundle, "url", "");

            if (!TextUtils.isEmpty(url)) {
                Navigation.Action.parse(url, null);
            }
        }
        return null;
    }

    // The flag is set before anything is posted, so a second call does nothing even if the first
    // call's tasks have not run yet. Because count starts at 1, three classes get delays of 500,
    // 1000 and 1500.
    public void preloadState() {
        if (mHasPreloadViewModel) {
            return;
        }
        mHasPreloadViewModel = true;
        int count = 0;
        for (Class cls : mPreloadViewModelClassList) {
            count++;
            int delayTime = count * BASE_DELAY_LOAD_TIME;
            preloadData(cls, delayTime);
        }
    }

    private void preloadData(Class clazz, long delayTime) {
        // The current activity is looked up when the task runs, not when it is posted. If
        // MainActivity is not current at that moment, the preload is dropped without any log.
        TaskExecutors.postToMainDelayed(delayTime, () -> {
            FrameworkManager frameworkManager = FrameworkManager.getInstance();
            Activity currentActivity = frameworkManager.getEnvironment().getCurrentActivity();
            if (currentActivity instanceof MainActivity) {
                // Goes through the activity's ViewModelStore, so an instance already there is
                // reused and a new one stays in that store for later lookups.
                ViewModel viewModel = createActivityViewModel(((MainActivity) currentActivity), clazz);

                if (!(viewModel instanceof Preloadable)) {
                    return;
                }

                Preloadable model = (Preloadable) viewModel;
                if (model.needPreload()) {
                    model.preload();
                }
            }
        });
    }

    // NewInstanceFactory needs a public no-argument constructor on the class. The provider returns
    // the instance already in the store for that class when there is one.
    public <T extends ViewModel> T createActivityViewModel(BaseBizActivity host, Class<T> cls) {
        return new ViewModelProvider(host.getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(cls);
    }


    private void preloadSecondLevelViewModel(Bundle bundle) {
        // 仅在主界面中预加载
        FrameworkManager frameworkManager = FrameworkManager.getInstance();
        Activity currentActivity = frameworkManager.getEnvironment().getCurrentActivity();
        if (!(currentActivity instanceof MainActivity)) {
            return;
        }

        // 需预加载的ViewModel类名清单
        String[] viewModelPaths = bundle.getStringArray("preload_view_model_paths");
        // Unlike preloadState, this path has no once-only guard, so every message posts its list
        // again. Whether work is repeated then depends on each model's needPreload.
        if (viewModelPaths == null || viewModelPaths.length <= 0) {
            return;
        }

        int size = viewModelPaths.length;
        // Delays start at zero here: index 0 is posted with 0 and index 2 with 1000. A name that
        // fails to load is logged, a class that is not a ViewModel is skipped without logging, and
        // neither stops the loop.
        for (int i = 0; i < size; i++) {
            try {
                Class<?> cls = Class.forName(viewModelPaths[i]);
                if (ViewModel.class.isAssignableFrom(cls)) {
                    preloadData(cls, i * BASE_DELAY_LOAD_TIME);
                }
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    // The preloader is called before the warmer. Nothing here guards against repeats, so each
    // message triggers both calls again.
    private void preloadWebView() {
        WebViewPreloader.preloadWebViewOnIdle();
        WebViewWarmer.warmUp();
    }
}
