/*
 * Wraps the security client: initialises it, fetches device tokens from its monitor, and shows
 * challenge pages. The init path initialises the client, checks the feature switch, then fetches a
 * token and caches it before passing it to the data check. getToken fetches synchronously, while
 * getTokenAsync returns the cached token at once and refreshes the cache in the background. The
 * static cachedToken is shared between the two, and only non-empty tokens are written to it.
 * handleChallengeMessage always answers the listener with one Bundle, or with null when no usable
 * activity exists.
 */
package app.aegis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import account.FeatureSwitch;
import applog.AppLog;
import challenge.LoadCallback;
import challenge.VideoCallback;
import cn.brivovia.gamemanager.business.common.aegis.AegisChallengeResult;
import cn.brivovia.gamemanager.business.common.aegis.SyncAegisDataGamRequest;
import cn.brivovia.library.util.EnvUtil;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;

import java.util.concurrent.atomic.AtomicReference;

import net.dorrenex.JsonFetcher;

import security.SecurityClientManager;
import security2.SignUtil;

import app.prefs2.SdkEnvironment;

import app.threads2.TaskExecutors;

public class AegisHelper {

    private static final String TAG = "aegis";
    /**
     * Last non-empty token seen. It is read without blocking by getTokenAsync and written from
     * both the init path and background refreshes.
     */
    private static AtomicReference<String> cachedToken = new AtomicReference<>();

    public static void init() {
        initAegis();
    }

    private static void initAegis() {
        Application application = SdkEnvironment.getInstance().getApplication();
        // The feature switch is checked only after a successful client init. When it is off, no
        // token is fetched and the data check is skipped.
        if (SecurityClientManager.getInstance().init(application, "YOUR_APP_KEY", SignUtil.VERSION, null)) {
            if (!FeatureSwitch.getInstance().isAegisEnabled()) return;
            String token = getToken(application);
            setCachedToken(token);
            // The token passed here may be an empty string if the fetch failed.
            SyncAegisDataGamRequest.checkDataGram(application, token);
        } else {
            AppLog.debug("AegisHelper init fail!");
        }
    }

    @NonNull
    public static synchronized String getToken(Context context) {
        JsonFetcher monitor = SecurityClientManager.getInstance().getMonitor();
        String token = null;
        try {
            token = monitor.fetch(EnvUtil.getEnvInfo(context));
        } catch (Exception e) {
            AppLog.warn(e);
        }
        return token == null ? "" : token;
    }

    @NonNull
    public static String getTokenAsync(Context context) {
        String token = cachedToken.get();
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                setCachedToken(getToken(context));
            }
        });
        return token == null ? "" : token;
    }

    /**
     * 异步初始化aegis
     */
    public static void initAsync() {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are caught here because they would otherwise escape on the
                    // executor thread.
                    init();
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }
        });
    }

    public static void initSafely() {
        // Same as init, but exceptions are logged instead of thrown, for callers on the current
        // thread.
        try {
            init();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    public static void handleChallengeMessage(Bundle msg, IResultListener resultListener) {
        AppLog.debug("%s# AegisController handleMessage to show challenge", TAG);
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        // Without a live activity no challenge can be shown. The listener still gets a null result
        // so the caller is not left waiting.
        if (activity == null || activity.isFinishing()) {
            if (resultListener != null) {
                AppLog.debug("%s# AegisController handleMessage currentActivity is finish", TAG);
                resultListener.onResult(null);
            } else {
                AppLog.debug("%s# AegisController handleMessage IResultListener is null", TAG);
            }
            return;
        }
        String aegisInfo = msg.getString("aegis_info");
        LoadCallback loadCallback = SecurityClientManager.getInstance().getConfig();
        AppLog.debug("%s# AegisController handleMessage popH5Challenge", TAG);
        // show returns false when the challenge could not be displayed. In that case the listener
        // gets a result at once, and the callback is not expected to fire.
        if (!loadCallback.show(activity, aegisInfo, new VideoCallback() {
            @Override
            public void onChallengeResult(boolean challengeResult, String challengeMsg, String challengeData, Integer challengeType) {
                AppLog.debug("%s# AegisController handleMessage popH5Challenge. " + "get result:%s, msg:%s, challengeData:%s, challengeType:%s", TAG, challengeResult, challengeMsg, challengeData, challengeType);
                Bundle result = new Bundle();
                AegisChallengeResult aegisResult = new AegisChallengeResult();
                aegisResult.challengeResult = challengeResult;
                aegisResult.challengeMsg = challengeMsg;
                aegisResult.challengeData = challengeData;
                aegisResult.challengeType = challengeType;
                result.putParcelable("aegis_result", aegisResult);
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
            }
        })) {
            Bundle result = new Bundle();
            AegisChallengeResult aegisResult = new AegisChallengeResult();
            // Only challengeType is set on this result, to -1. This marks it apart from a result
            // that came through the callback.
            aegisResult.challengeType = -1;
            result.putParcelable("aegis_result", aegisResult);
            if (resultListener != null) {
                resultListener.onResult(result);
            }
        }
    }

    @NonNull
    public static void setCachedToken(String token) {
        // Null or empty tokens are ignored, so a failed fetch never clears a previously cached
        // token.
        if (!TextUtils.isEmpty(token)) cachedToken.set(token);
    }
}
