/*
 * Holds one process-wide client for SecurityGuardManager and the components it hands out. The
 * eager singleton takes its config and monitor from other holders when the class loads. init must
 * then run with a context and keys before the component getters return anything. It ends with a
 * synchronous UMID setup whose result becomes its return value. initSecurityBody fetches one more
 * component lazily under a class lock, and initChallengeStyle copies caller options into static
 * title bar defaults.
 */
package security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.simulatordetect.ISimulatorDetectComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.taobao.wireless.security.sdk.rootdetect.IRootDetectComponent;

import challenge.LoadCallback;
import handler.MessageHandlerHolder;
import observer.WorkObserver;
import net.dorrenex.JsonFetcher;
import app.security.SecurityDataComponent;
import app.titlebar.TitleBarDefaults;

import java.util.Map;

public class SecurityClientManager {
    private static final String TAG = "AegisClientSDKManager";
    private Context context;
    private String mtopKey;
    private String encryptKey;
    private String appKey;
    private IUMIDComponent umidComponent;
    private IRootDetectComponent rootDetectComponent;
    private ISimulatorDetectComponent simulatorDetectComponent;
    private ISecurityBodyComponent securityBodyComponent;
    private IStaticDataEncryptComponent staticDataEncryptComponent;
    private JsonFetcher monitor;
    private LoadCallback config;

    /**
     * Both flags start true. So isUmidReady reports true before initUmid has run, and a first
     * initSecurityBody call needs force to fetch its component.
     */
    private boolean securityBodyReady = true, umidReady = true;
    /**
     * Created when the class loads, so the constructor's lookups run the first time this class is
     * touched.
     */
    private static SecurityClientManager INSTANCE = new SecurityClientManager();

    public static SecurityClientManager getInstance() {
        return INSTANCE;
    }

    /**
     * config and monitor are the only fields set here. Every other field stays null until init,
     * setAppKey or initSecurityBody assigns it.
     */
    private SecurityClientManager() {
        this.config = MessageHandlerHolder.getLoadCallback();
        this.monitor = SecurityDataComponent.getInstance();
    }

    // 初始化WSG
    private boolean initGuard() {
        boolean ret;
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            ret = securityGuardManager != null && securityBodyReady && umidReady;
        } catch (SecException e) {
            ret = false;
            Log.e(TAG, "init wsg failed! code=" + e.getErrorCode());
        }
        return ret;
    }

    /**
     * Null before init. mtopKey, encryptKey and context are kept even when init then fails on an
     * empty encrypt key or a missing SecurityGuardManager.
     */
    public String getMtopKey() {
        return mtopKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public IUMIDComponent getUmidComponent() {
        return umidComponent;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    /**
     * Unlike the values set by init, config and monitor are filled by the constructor and are
     * available at once.
     */
    public LoadCallback getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public IRootDetectComponent getRootDetectComponent() {
        return rootDetectComponent;
    }

    public ISecurityBodyComponent getSecurityBodyComponent() {
        return securityBodyComponent;
    }

    public JsonFetcher getMonitor() {
        return monitor;
    }

    public ISimulatorDetectComponent getSimulatorDetectComponent() {
        return simulatorDetectComponent;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComponent() {
        return staticDataEncryptComponent;
    }

    // 初始化Client
    public boolean init(Context context, String yourMtopKey, String yourEncryptKey, String appKey) {
        String msg = null;
        // Only a null context or an empty mtopKey fails before any field is written. Past this
        // check, appKey, context and both keys are stored even if a later step fails.
        if (context != null && !TextUtils.isEmpty(yourMtopKey)) {
            setAppKey(appKey);
            this.context = context;
            mtopKey = yourMtopKey;
            encryptKey = yourEncryptKey;
            // An empty encrypt key fails here without calling SecurityGuardManager.
            if (TextUtils.isEmpty(mtopKey) || TextUtils.isEmpty(encryptKey)) { // 初始化失败
                msg = "init failed! mtopkey or encryptkey is empty";
            } else {
                SecurityGuardManager sgMgr = null;
                // Stays unknown when getInstance returns null without throwing. The code is
                // appended to the log message with no separator.
                String initErrCode = "unknown";
                try {
                    // The application context is used here, while initSecurityBody passes the
                    // stored context as given.
                    sgMgr = SecurityGuardManager.getInstance(context.getApplicationContext());
                } catch (SecException e) {
                    initErrCode = String.valueOf(e.getErrorCode());
                }
                if (sgMgr != null) {
                    umidComponent = sgMgr.getUMIDComp();
                    staticDataEncryptComponent = sgMgr.getStaticDataEncryptComp();
                    rootDetectComponent = null;
                    simulatorDetectComponent = sgMgr.getSimulatorDetectComp();
                    // Success rests only on the UMID setup: connection type 0 is passed and its
                    // boolean result is returned directly.
                    return initUmid(0);
                }
                msg = "init failed! Cannot get SecurityGuardManager" + initErrCode;
            }
        } else {
            msg = String.format("invalid args! ctx=[%s],yourMtopKey=[%s]", context, yourMtopKey);
        }
        Log.e(TAG, msg);
        return false;
    }

    public boolean initChallengeStyle(int challengeStyle, Map map) {
        try {
            // Only styles 11, 12 and 13 are stored. Any other value leaves the previous
            // WorkObserver.challengeType in place, while the map is still applied.
            if (challengeStyle == 13 || challengeStyle == 11 || challengeStyle == 12) {
                WorkObserver.challengeType = challengeStyle;
            }
            // Each option is applied only when present with the exact expected type: Integer for
            // colors and sizes, String for the tip, Boolean for the icon flag. A Long or a numeric
            // string is skipped silently. title_text_size feeds titleStyle and button_margin feeds
            // btnMargin.
            if (map != null) {// 组装参数
                Object fontColor = map.get("font_color");
                Object bannerColor = map.get("banner_color");
                Object bannerHeight = map.get("banner_height");
                Object backBtnSize = map.get("backbtn_size");
                Object tipText = map.get("tip_text");
                Object titleTextSize = map.get("title_text_size");
                Object buttonMargin = map.get("button_margin");
                Object isIconDark = map.get("is_icon_dark");
                if (fontColor != null && (fontColor instanceof Integer)) {
                    TitleBarDefaults.fontColor = (Integer) fontColor;
                }
                if (bannerColor != null && (bannerColor instanceof Integer)) {
                    TitleBarDefaults.bannerColor = (Integer) bannerColor;
                }
                if (bannerHeight != null && (bannerHeight instanceof Integer)) {
                    TitleBarDefaults.bannerHeight = (Integer) bannerHeight;
                }
                if (backBtnSize != null && (backBtnSize instanceof Integer)) {
                    TitleBarDefaults.backBtnSize = (Integer) backBtnSize;
                }
                if (tipText != null && (tipText instanceof String)) {
                    TitleBarDefaults.tipText = (String) tipText;
                }
                if (titleTextSize != null && (titleTextSize instanceof Integer)) {
                    TitleBarDefaults.titleStyle = (Integer) titleTextSize;
                }
                if (buttonMargin != null && (buttonMargin instanceof Integer)) {
                    TitleBarDefaults.btnMargin = (Integer) buttonMargin;
                }
                if (isIconDark != null && (isIconDark instanceof Boolean)) {
                    TitleBarDefaults.iconDark = (Boolean) isIconDark;
                }
            }
            // True whether or not any option matched. False comes only from a caught exception,
            // and options written before it stay applied.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "initChallengeStyleConfig Exception", e);
            return false;
        }
    }

    public boolean initUmid(int connType) {
        try {
            int ret = umidComponent.initUMIDSync(connType);
            // Ready only when initUMIDSync answers 200; any other code, for example 0, sets the
            // flag false.
            umidReady = ret == 200;
        } catch (SecException e) {
            Log.e(TAG, "init umid failed!code=" + e.getErrorCode());
        }
        return umidReady;
    }

    // 初始化业务密钥认证安全组件
    public boolean initSecurityBody(String appKey, int timeoutInMillis, boolean force) {
        // The lock is the class object, which no other method here takes, so readers of
        // securityBodyReady do not wait on it.
        synchronized (SecurityClientManager.class) {
            try {
                if (force || !securityBodyReady) {
                    // A component already held is reused even under force. A new one is fetched
                    // through the stored context, so this relies on init having stored one.
                    if (securityBodyComponent == null) {
                        securityBodyComponent = SecurityGuardManager.getInstance(context).getSecurityBodyComp();
                    }
                    securityBodyReady = true;
                }
            } catch (Exception e) {
                // An exception is only logged and leaves the flag as it was.
                Log.e(TAG, "Crash when initSecurityBodyComponent", e);
            }
            return securityBodyReady;
        }
    }

    public boolean isSecurityBodyReady() {
        return securityBodyReady;
    }

    public boolean isUmidReady() {
        return umidReady;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
