/*
 * Provides base wiring for a media SDK reporter that sends activation, download and install
 * events, while subclasses supply initSdk, logActionActivate and logAction. onApplicationCreate
 * registers a lifecycle listener, and on app start-up it waits 2000 ms before calling
 * initAndLogActivate. Once privacy is agreed, that method asks a remote mtop check whether to
 * report. A true result or a failed request initializes the SDK once and logs activation.
 * Initialization also subscribes to download-complete and package-installed notifications, which
 * onNotify forwards through logActionWrapper. That wrapper is guarded by mHadInit, so events that
 * arrive before initialization are dropped.
 */
package cn.brivovia.gamemanager.adapter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import cn.brivovia.gamemanager.AppLifecycleAdapter;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.oneprivacy.OnePrivacyManager;

import app.bizlog.AppLifecycleStats;

/**
 * Reports app activation, download completion and install success events to the media SDK.
 */
public abstract class BaseMediaGySdkAdapter implements AppLifecycleAdapter, INotify {


    /**
     * Remote event type ids; only ID_EVENT_USER_ACTIVATE is sent by the shown code.
     */
    public static final int ID_EVENT_USER_ACTIVATE = 1;
    public static final int ID_EVENT_DOWNLOAD_SUCCESS = 22;
    public static final int ID_EVENT_INSTALL_SUCCESS = 36;

    /**
     * Event codes passed to the subclass's logAction from onNotify.
     */
    public static String EVENT_DOWNLOAD_SUCCESS = "event_download_success";
    public static String EVENT_INSTALL_SUCCESS = "event_install_success";
    public static String EVENT_USER_ACTIVATE = "event_user_activate";
    public Context mContext;
    /**
     * Set only by ensureInitSdk after a full initialization, and it gates both re-initialization
     * and event logging.
     */
    public boolean mHadInit;

    public abstract void logActionActivate();

    public abstract void initSdk();

    public abstract void logAction(String code);

    public String getTag() {
        return "gySdk#";
    }

    /**
     * Sends the event type together with the device's oaid and imei, read from the application in
     * SdkEnvironment, and delivers the server's answer to the callback.
     */
    public static void canReport(int id, DataCallback<BooleanResult> dataCallback) {
        Application mContext = SdkEnvironment.getInstance().getApplication();
        NGRequest request = NGRequest.createMtop("mtop.selberix.ng.player.media.report")
                .put("eventType", id)
                .put("oaid", DensityUtil.getOaid(mContext))
                .put("imei", DensityUtil.getImei(mContext));

        request.execute(dataCallback);
    }

    /**
     * Idempotent through mHadInit. The flag is set last, so if initSdk throws, nothing is
     * registered and the next call tries again.
     */
    private void ensureInitSdk() {
        //注册通知
        if (mHadInit) return;
        initSdk();
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("base_biz_download_event_complete", this);
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("base_biz_package_installed", this);
        mHadInit = true;
    }

    @Override
    public void onAttachBaseContext(Context base) {
    }

    private void initAndLogActivate() {
        // Without privacy consent no request is made and the SDK stays uninitialized, which also
        // silences later download and install events.
        if (OnePrivacyManager.get().isUserAgreePrivacy()) {
            Log.e(getTag(), "canReport ...");
            canReport(ID_EVENT_USER_ACTIVATE, new DataCallback<BooleanResult>() {
                @Override
                public void onSuccess(BooleanResult data) {
                    // A false result skips initialization, so in that case no events are reported
                    // for the rest of the process.
                    if (data.result) {
                        Log.e(getTag(), "canReport  ensureInitSdk ...");
                        try {
                            ensureInitSdk();
                            logActionActivate();
                        } catch (Exception e) {

                        }
                    } else {
                        Log.e(getTag(), "canReport  ensureInitSdk ... not report because return false");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Log.e(getTag(), "canReport  ensureInitSdk ...");
                    ensureInitSdk();
                    logActionActivate();
                }
            });
            Log.e(getTag(), "START_APP...");
        }

    }

    private void logActionWrapper(String eventId) {
        // Both conditions are needed, so a notification that arrives before the activation path
        // has run is ignored, not queued.
        if (OnePrivacyManager.get().isUserAgreePrivacy() && mHadInit) {
            try {
                logAction(eventId);
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void onApplicationCreate(Context context) {
        mContext = context;
        //注册监听
        AppLifecycleStats.getInstance().addListener(new AppLifecycleStats.AppStateListener() {
            @Override
            public void onAppStartUp() {
                // Activation runs 2000 ms after start-up on the TaskExecutors scheduler, not
                // directly inside the lifecycle callback.
                TaskExecutors.scheduleDelayed(2000L, new Runnable() {
                    @Override
                    public void run() {
                        initAndLogActivate();
                    }
                });
            }

            @Override
            public void onAppActivate() {
            }

            @Override
            public void onAppBackground() {
            }

            @Override
            public void onAppForeground() {
            }
        });
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Only notification keys registered in ensureInitSdk are handled, and any other key is
        // ignored.
        if ("base_biz_download_event_complete".equals(notification.key)) {
            //下载完成
            logActionWrapper(EVENT_DOWNLOAD_SUCCESS);
            Log.e(getTag(), "download_success");
        } else if ("base_biz_package_installed".equals(notification.key)) {
            //安装完成
            logActionWrapper(EVENT_INSTALL_SUCCESS);
            Log.e(getTag(), "install_success");
        }
    }
}
