/*
 * Keeps a process-wide login singleton that init builds once. It holds the injected
 * ServiceContainer, a LoginSessionModel over the container's key-value store and a
 * LoginStateMachine that runs login and logout. init installs the container's login callback,
 * logger and executor, then refreshes the stored service ticket and starts the state machine, in
 * that order. The public static methods either read session state directly or post numbered
 * messages to the state machine. Most of them throw RuntimeException when no instance exists,
 * while restoreSession, getConfig and notifyError return quietly.
 */
package app.login4;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import app.log.ExecutorFacade;
import app.log.LogFacade;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import login2.LoginSessionModel;
import sdk.core.ServiceContainer;

public class LoginManager {

    private static final String TAG = "LoginManager";

    private static LoginManager instance;
    private sdk.core.LoginCallback2 loginListener;
    private LoginStateMachine loginController;
    private LoginSessionModel loginSession;
    private ServiceContainer config;
    /**
     * volatile lets the unsynchronised first check in init see an initialisation that another
     * thread has completed.
     */
    private static volatile boolean initialized;

    /**
     * loginListener is read on each result rather than captured. A later setLoginListener call
     * therefore redirects subsequent results, and a null listener drops them.
     */
    private sdk.core.LoginCallback2 internalListener = new sdk.core.LoginCallback2() {
        @Override
        public void onLoginResult(boolean success, LoginInfo result) {
            if (loginListener != null) {
                loginListener.onLoginResult(success, result);
            }
        }

    };

    public LoginManager(@NonNull ServiceContainer config){
        this.config = config;
        this.loginSession = new LoginSessionModel(config.getKeyValueStore());
    }

    public static void setLoginListener(sdk.core.LoginCallback2 loginListener) {
        if (instance == null) {
            throw new RuntimeException("not initialized");
        }
        instance.loginListener = loginListener;
    }

    public static void restoreSession() {
        if(instance == null){
            return;
        }
        // When the state machine is not switching accounts, the stored session is cleared; during
        // a switch it is kept.
        if(!isLoginCancelable()){
            instance.loginSession.clearSession();
        }
    }

    public static ServiceContainer getConfig(){
        if(instance == null){
            return null;
        }
        return instance.config;
    }

    public static LoginInfo getLoginInfo() {
        if (instance == null) {
            throw new RuntimeException("not initialized");
        }
        if (instance.loginSession != null) {
            return instance.loginSession.toLoginInfo();
        }
        return null;
    }

    public static void notifyError(int errorCode, String errorMsg){
        if(instance == null){
            return;
        }
        // notifyCode takes the message first and the code second.
        instance.config.getCodeListener().notifyCode(errorMsg, errorCode);
    }

    public static void init(@NonNull ServiceContainer config) {
        // This is double-checked locking: the flag is set only after doInit returns, so if doInit
        // throws, the manager stays uninitialised and a later call runs doInit again.
        if (!initialized) {
            synchronized (LoginManager.class) {
                if (!initialized) {
                    doInit(config);
                    initialized = true;
                    if (LogFacade.isLoggable()) {
                        LogFacade.debug(TAG, "init complete!");
                    }
                }
            }
        }
    }

    private static void doInit(ServiceContainer config) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "init beigin!");
        }
        // instance must be assigned before setLoginListener, which throws while instance is null.
        instance = new LoginManager(config);
        setLoginListener(config.getLoginCallback());
        LogFacade.setLogger(config.getLogger());
        // The facades are set before refreshTicket and initController, so those steps already run
        // with the container's logger and executor in place.
        ExecutorFacade.setExecutor(config.getTaskExecutor());
        instance.refreshTicket();
        instance.initController(config);
    }

    private void refreshTicket() {
        loginSession.refreshServiceTicket();
    }

    public static boolean isInitialized(){
        return initialized;
    }

    public static boolean isLoginPageShowing() {
        if (instance == null) {
            throw new RuntimeException("not initialized");
        }
        LoginStateMachine controller = instance.loginController;
        // The login page counts as showing only while the controller exists and reports a login in
        // progress.
        return controller != null && controller.isLogining();
    }

    public static boolean isLoggedIn() {
        if (instance == null) {
            throw new RuntimeException("not initialized");
        }
        LoginSessionModel model = instance.loginSession;
        boolean hasTicket = false;
        if (model != null) {
            hasTicket = model.hasServiceTicket();
        }
        // Being logged in means only that the session holds a service ticket; there is no separate
        // flag.
        return hasTicket;
    }

    public static boolean isLoginCancelable() {
        if (instance == null) {
            throw new RuntimeException("not initialized");
        }
        LoginStateMachine controller = instance.loginController;
        return controller != null && controller.isSwitching();
    }

    public static LoginInfo getLastLoginInfo() {
        if (instance == null) {
            throw new RuntimeException("not initialized");
        }
        if (instance.loginSession != null) {
            // Unlike getLoginInfo, which calls toLoginInfo, this asks the session for refreshed
            // login info.
            return instance.loginSession.refreshLoginInfo();
        }
        return null;
    }

    public static void startLogin(Bundle bundle, LoginCallback2 callback) {
        if (instance == null) {
            throw new RuntimeException("not initialized");
        }
        // Message 1 is the plain login. A true auto_login switches it to 10; otherwise a true
        // switch_login switches it to 9, so auto login wins when both are set. A null bundle keeps
        // message 1.
        Message message = instance.loginController.obtainMessage(1, callback);
        if (bundle != null) {
            boolean isAutoLogin = bundle.getBoolean(AccountConstants.PreferenceKeys.AUTO_LOGIN, false);
            if (isAutoLogin) {
                // 自动登录
                message = instance.loginController.obtainMessage(10, callback);
            } else {
                boolean isSwitchLogin = bundle.getBoolean(AccountConstants.PreferenceKeys.SWITCH_LOGIN, false);
                if (isSwitchLogin) {
                    // 切换账号登录
                    message = instance.loginController.obtainMessage(9, callback);
                }
            }
        }
        // The bundle is attached as message data whichever code was chosen, including when it is
        // null.
        message.setData(bundle);
        message.sendToTarget();
    }

    public static void login(LoginCallback2 callback) {
        startLogin(null, callback);
    }

    public static void logout(LogoutCallback callback) {
        if(instance != null && instance.loginController != null){
            // Logout goes through dispatch with code 2 rather than an obtained message. A missing
            // instance and a missing controller both throw.
            instance.loginController.dispatch(2, callback);
        }else{
            throw new RuntimeException("not initialized");
        }
    }

    private void initController(ServiceContainer config) {
        // The controller shares this manager's session model and reports results through
        // internalListener, not directly to loginListener.
        loginController = new LoginStateMachine(loginSession, config.getBundleHandler(), internalListener);
        loginController.start();
    }

    public static void startExtraLogin(Bundle bundle, LoginCallback2 callback) {
        if (instance == null) {
            throw new RuntimeException("not initialized");
        }
        // Extra login always uses message 16 and ignores the auto and switch flags that startLogin
        // inspects.
        Message message = instance.loginController.obtainMessage(16, callback);
        message.setData(bundle);
        message.sendToTarget();
    }
}
