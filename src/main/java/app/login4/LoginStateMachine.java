/*
 * Runs login, logout, account switching and service-ticket refresh as a message-driven state
 * machine with six states, each of which decides which message codes it handles. A request carries
 * the caller's callback in Message.obj and its parameters in the data Bundle. A state either
 * answers the request at once, forwards it, or posts a follow-up code and transitions so that the
 * next state acts on it. Requests that need loginApi wrap the caller's callback in
 * MachineLoginCallback or MachineRefreshStCallback, which turn the asynchronous result back into a
 * success, failed or cancelled message that still carries the original callback. Session changes
 * go through the shared LoginSessionModel, and caller callbacks are handed to
 * ExecutorFacade.executeOnUi, while stateListener hears only completed logins and logouts.
 */
package app.login4;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.ExecutorFacade;
import app.log.LogFacade;
import app.util.BundleBuilder2;
import cn.brivovia.accountsdk.app.fragment.pullup.AccountCacheManager;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.library.network.common.ClientErrorResCode;
import login2.LoginSessionModel;
import sdk.core.BundleHandler;
import statemachine.MessageDispatcher;
import statemachine.State;

/**
 * Every state's processMessage returns false for any code it does not list in its switch.
 */
public class LoginStateMachine extends MessageDispatcher {
    private static final String TAG = "LoginStateMachine#";
    /**
     * Serves LoginedState's MSG_REFRESH_ST: loginApi.onSave reports back through
     * MachineRefreshStCallback, which posts MSG_REFRESH_ST_SUCCESS, _FAILED or _CANCELLED with the
     * caller's callback so that LoginedState can finish the request.
     */
    private void requestSilentLogin(Bundle data, LoginCallback2 callback) {
            if (LogFacade.isLoggable()) 
                  LogFacade.debug(TAG, "requestSilentLogin start");
            MachineRefreshStCallback refreshStCallback = new MachineRefreshStCallback(callback);
            loginApi.onSave(data, refreshStCallback);
        }
    /**
     * Logged-out state, entered from InitingState when the session has no service ticket, after a
     * failed or cancelled first login, after a successful logout, or when LoginedState finds its
     * ticket gone.
     */
    public class TouristState extends State {
        @Override
        public void enter() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "enter TouristState");
            }
        }

        @Override
        public void exit() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "exit TouristState");
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "TouristState processMessage:" + msg.what);
            }
            switch (msg.what) {
                // The request is re-posted as MSG_LOGINING with the same callback and data before
                // the transition, so the login view is opened by LoginingState rather than here.
                case MSG_LOGIN:
                   Message loginingMsg = obtainMessage(MSG_LOGINING, msg.obj);
                   loginingMsg.setData(msg.getData()); // 复制消息数据
                   sendMessage(loginingMsg);
                    transitionTo(loginingState);
                    return true;
                // Only LoginedState carries out a refresh; here the caller gets code -2 with
                // ClientErrorResCode's message for it, and the state does not change.
                case MSG_REFRESH_ST:
                    LoginCallback2 callback =  (LoginCallback2) msg.obj;
                    Bundle data = msg.getData();
                    notifyLoginFailed(callback, data.getString("accountType"), ClientErrorResCode.toErrorMsg(-2), -2);
                    return true;
                // Unlike LoginedState, this branch makes no service_ticket check, so the request
                // always becomes MSG_ST_LOGINING; it goes through dispatchMessage instead of
                // sendMessage before the transition to SwitchingState.
                case MSG_SWITCH_ACCOUNT:
                    Bundle switchData = msg.getData();
                    Message switchingMsg = obtainMessage(MSG_ST_LOGINING, msg.obj);
                    switchingMsg.setData(switchData);
                    dispatchMessage(switchingMsg);
                    transitionTo(switchingState);
                    return true;
                // Nothing is logged in, so a logout is reported as successful at once without
                // touching the session.
                case MSG_LOGOUT:
                    LogoutCallback logoutCallback = (LogoutCallback) msg.obj;
                    notifyLogoutSuccess(logoutCallback);
                    return true;
                // Arrives from LogoutingState after the session was cleared. Its data is the ended
                // login's bundle, which gets state=false, and stateListener is told of a logout
                // with no LoginInfo.
                case MSG_LOGOUT_SUCCESS:
                    msg.getData().putBoolean("state", false);
                    if(stateListener != null){
                        stateListener.onLoginResult(false, null);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Turns a cancelled login view into MSG_LOGIN_CANCELLED carrying only accountType, with the
     * caller's callback as obj; LoginingState then returns to TouristState and SwitchingState to
     * LoginedState.
     */
    private void sendLoginCancelMessage(String accountType, LoginCallback2 callback) {
        Bundle args = new BundleBuilder2().put("accountType", accountType).build();
        Message cancelMessage = obtainMessage(MSG_LOGIN_CANCELLED, callback);
        cancelMessage.setData(args);
        sendMessage(cancelMessage);
    }

    /**
     * Serves LoginedState's MSG_SWITCH_LOGIN_VIEW through loginApi.onLaunch. No transition is made
     * here, so the MSG_LOGIN_* result from MachineLoginCallback is handled by whichever state is
     * current when it arrives.
     */
    private void requestSwitchLoginView(Bundle bundle, LoginCallback2 callback) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "requestSwitchLoginView start");
        }
        loginApi.onLaunch(bundle, new MachineLoginCallback(callback));
    }
    /**
     * Starting state: on entry it picks LoginedState or TouristState and forwards the few requests
     * that can reach it.
     */
    public class InitingState extends State {

        @Override
        public void enter() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "enter InitingState");
            }
            // setupState does nothing, and initLoginState always requests a transition, so every
            // enter of this state ends by choosing a successor.
            setupState();
            initLoginState();
        }

        @Override
        public void exit() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "exit InitingState");
            }
            super.exit();
        }

        /**
         * The first real state is chosen from the session alone, without calling loginApi; for
         * example, a session that still holds a service ticket goes straight to LoginedState.
         */
        private void initLoginState() {
            boolean sessionValid = session.hasServiceTicket();
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "InitingState isSessionValid:" + sessionValid);
            }

            if (sessionValid) {
                transitionTo(loggedState);
            } else {
                transitionTo(touristState);
            }

            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "initLoginState complete");
            }
        }

        private void setupState() {

        }

        @Override
        public boolean processMessage(Message msg) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "InitingState processMessage:" + msg.what);
            }
            // MSG_LOGIN, MSG_LOGOUT and MSG_REFRESH_ST are passed unchanged to dispatchMessage
            // instead of being answered here.
            switch (msg.what) {
                case MSG_LOGIN:
                    dispatchMessage(msg); // 初始化状态转发当前消息
                    return true;
                case MSG_LOGOUT:
                    dispatchMessage(msg); // 初始化状态转发当前消息
                    return true;
                case MSG_REFRESH_ST:
                    dispatchMessage(msg); // 初始化状态转发当前消息
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Adapter given to loginApi for interactive flows (onExit, onResume, onLaunch). Each result is
     * posted back into the machine with the wrapped callback as Message.obj instead of reaching
     * the caller directly, so on success the current state updates the session before the caller
     * is notified.
     */
    public class MachineLoginCallback implements LoginCallback2 {
        /**
         * The caller's callback may be null; every notify helper skips a null callback.
         */
        public final LoginCallback2 callback;

        public MachineLoginCallback(LoginCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void onLoginCancelled(String accountType) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "MachineLoginCallback onLoginCancelled");
            }

            // The cancellation becomes MSG_LOGIN_CANCELLED for the current state to handle.
            sendLoginCancelMessage(accountType, callback);
        }

        @Override
        public void onLoginFailed(String accountType, String errMsg, int errCode) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "MachineLoginCallback onLoginFailed, errMsg: " + errMsg + ", errCode:" + errCode);
            }
            // The failure details are repacked under the keys that the MSG_LOGIN_FAILED handlers
            // read.
            sendLoginFailedMessage(accountType, errMsg, errCode, callback);
        }

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "MachineLoginCallback onLoginSuccess, ucid: " + loginInfo.ucid);
            }
            sendLoginSuccessMessage(loginInfo, callback);
        }
    }

    /**
     * Adapter given to loginApi.onSave for a silent refresh. Its MSG_REFRESH_ST_* codes are
     * handled only by LoginedState, so any other state returns false for them.
     */
    public class MachineRefreshStCallback implements LoginCallback2 {
        public final LoginCallback2 callback;

        public MachineRefreshStCallback(LoginCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void onLoginCancelled(String accountType) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "MachineRefreshStCallback onLoginCancelled");
            }

            // A cancelled refresh carries only accountType in its bundle.
            Bundle args = new BundleBuilder2().put("accountType", accountType).build();
            Message message = obtainMessage(MSG_REFRESH_ST_CANCELLED, callback);
            message.setData(args);
            sendMessage(message);
        }

        @Override
        public void onLoginFailed(String accountType, String errMsg, int errCode) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "MachineRefreshStCallback onLoginFailed, errMsg: " + errMsg + ", errCode:" + errCode);
            }

            Bundle args = new Bundle();
            args.putString("accountType", accountType);
            args.putString("errorMessage", errMsg);
            args.putInt("errorCode", errCode);

            Message message = obtainMessage(MSG_REFRESH_ST_FAILED, callback);
            message.setData(args);
            sendMessage(message);
        }

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "MachineRefreshStCallback onLoginSuccess, ucid: " + loginInfo.ucid);
            }

            // The recommended-accounts cache is refreshed here, inside the loginApi callback and
            // before the success is posted; failed and cancelled refreshes leave it alone.
            AccountCacheManager.INSTANCE.refreshRecommendAccountsCache();

            Bundle args = new Bundle();
            // Stored under login_info, the same key that LoginedState reads for
            // MSG_REFRESH_ST_SUCCESS.
            args.putParcelable("login_info", loginInfo);

            Message message = obtainMessage(MSG_REFRESH_ST_SUCCESS, callback);
            message.setData(args);
            sendMessage(message);
        }
    }
    /**
     * An interactive first login is in progress. The state is entered from TouristState with
     * MSG_LOGINING already posted. It leaves for LoginedState on success, for TouristState on
     * failure or cancel, and for LogoutingState on logout.
     */
    public class LoginingState extends State {

        @Override
        public void enter() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "enter logining state");
            }
        }

        @Override
        public void exit() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "exit logining state");
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "LoginingState processMessage:" + msg.what);
            }
            switch (msg.what) {
                // This branch does not notify the caller. LoginedState's MSG_LOGIN_SUCCESS branch
                // reports to the caller and stateListener, which is why the message is dispatched
                // again after the session update and the transition.
                case MSG_LOGIN_SUCCESS:
                    Bundle data = msg.getData();
                    LoginInfo loginInfo = data.getParcelable("login_info");
                    session.updateSession2(loginInfo);
                    transitionTo(loggedState);
                    dispatchMessage(msg); // 转发登录成功消息
                    return true;
                case MSG_LOGIN_FAILED:
                    Bundle failData = msg.getData();
                    String accountType = failData.getString("accountType");
                    String errMsg = failData.getString("errorMessage");
                    // Bundle.getInt returns 0 when errorCode is absent.
                    int errCode = failData.getInt("errorCode");
                    LoginCallback2 callback = (LoginCallback2) msg.obj;
                    notifyLoginFailed(callback, accountType, errMsg, errCode);
                    transitionTo(touristState);
                    return true;
                case MSG_LOGIN_CANCELLED:
                    String cancelAccountType = msg.getData().getString("accountType");
                    LoginCallback2 cancelCallback = (LoginCallback2) msg.obj;
                    notifyLoginCancelled(cancelCallback, cancelAccountType);
                    transitionTo(touristState);
                    return true;
                // A logout during login abandons it. The request becomes MSG_LOGOUTING for
                // LogoutingState, and the pending login callback is not notified here.
                case MSG_LOGOUT:
                    Message logoutingMsg = obtainMessage(MSG_LOGOUTING, msg.obj);
                    logoutingMsg.setData(msg.getData());
                    sendMessage(logoutingMsg);
                    transitionTo(logoutingState);
                    return true;
                case MSG_REFRESH_ST:
                    LoginCallback2 refreshCallback =  (LoginCallback2) msg.obj;
                    Bundle refreshData = msg.getData();
                    notifyLoginFailed(refreshCallback, refreshData.getString("accountType"), ClientErrorResCode.toErrorMsg(-2), -2);
                    return true;
                // Posted by TouristState just before its transition; the original data and
                // callback go to requestLoginView.
                case MSG_LOGINING:
                    LoginCallback2 loginingCallback =  (LoginCallback2) msg.obj;
                    Bundle loginingData = msg.getData();
                    requestLoginView(loginingData, loginingCallback);
                    return true;
                // A second login request while one is pending is passed to dispatchMessage instead
                // of opening another view.
                case MSG_LOGIN:
                    dispatchMessage(msg);
                    return true;
                default:
                    return false;
            }
        }
    }
    /**
     * Transient state, entered with MSG_LOGOUTING already posted. It clears the session once, then
     * moves to TouristState, or back to LoginedState if clearing fails.
     */
    public class LogoutingState extends State {

        @Override
        public void enter() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "enter logouting state");
            }
        }

        @Override
        public void exit() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "exit logouting state");
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "LogoutingState processMessage:" + msg.what);
            }
            switch (msg.what) {
                // A login or logout that arrives mid-logout is passed to dispatchMessage
                // unchanged.
                case MSG_LOGIN:
                    dispatchMessage(msg);
                    return true;
                case MSG_REFRESH_ST:
                    LoginCallback2 callback =  (LoginCallback2) msg.obj;
                    Bundle data = msg.getData();
                    notifyLoginFailed(callback, data.getString("accountType"), ClientErrorResCode.toErrorMsg(-2), -2);
                    return true;
                case MSG_LOGOUT:
                    dispatchMessage(msg);
                    return true;
                case MSG_LOGOUTING: 
                    // The ended login is captured before clearSession is called, so
                    // MSG_LOGOUT_SUCCESS carries the login that was just cleared.
                    Bundle oldLoginBundle = session.toLoginInfo().toBundle();
                    boolean clearRes = session.clearSession();
                    LogoutCallback logoutCallback = (LogoutCallback) msg.obj;
                    if (clearRes) {
                        Message message = obtainMessage(MSG_LOGOUT_SUCCESS);
                        message.setData(oldLoginBundle);
                        // The transition is requested before MSG_LOGOUT_SUCCESS is sent because
                        // only TouristState handles that code; the caller's success callback is
                        // posted in between.
                        transitionTo(touristState);
                        notifyLogoutSuccess(logoutCallback);
                        sendMessage(message);
                        if (LogFacade.isLoggable()) {
                            LogFacade.debug(TAG, "callbackLogoutSuccess:" + clearRes);
                        }
                    } else {
                        // When clearSession returns false the user stays logged in, and the caller
                        // gets code -108 with a null message.
                        transitionTo(loggedState);
                        notifyLogoutFailed(logoutCallback, null, -108);
                        if (LogFacade.isLoggable()) {
                            LogFacade.info(TAG, "callbackLogoutFailed:" + clearRes);
                        }
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
    /**
     * An account switch is running on top of an existing login. Failures and cancels return to
     * LoginedState, where the unchanged previous session still applies, instead of going to
     * TouristState.
     */
    public class SwitchingState extends State {

        @Override
        public void enter() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "enter switching state");
            }
        }

        @Override
        public void exit() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "exit switching state");
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "SwitchingState processMessage:" + msg.what);
            }
            switch (msg.what) {
                // Posted for a switch whose data holds a service_ticket; requestSwitchLogin hands
                // it to loginApi.onResume.
                case MSG_ST_LOGINING:
                    Bundle data = msg.getData();
                    LoginCallback2 callback = (LoginCallback2) msg.obj;
                    requestSwitchLogin(data, callback);
                    return true;
                case MSG_LOGOUT:
                    // Logout is handed off here the same way as in LoginingState and LoginedState.
                    Message logoutingMsg = obtainMessage(MSG_LOGOUTING, msg.obj);
                    logoutingMsg.setData(msg.getData()); // 复制消息数据
                    sendMessage(logoutingMsg);
                    transitionTo(logoutingState);
                    return true;
                case MSG_REFRESH_ST:
                    LoginCallback2 refreshCallback =  (LoginCallback2) msg.obj;
                    Bundle refreshData = msg.getData();
                    notifyLoginFailed(refreshCallback, refreshData.getString("accountType"), ClientErrorResCode.toErrorMsg(-2), -2);
                    return true;
                case MSG_LOGIN_SUCCESS:
                    Bundle successData = msg.getData();
                    LoginInfo loginInfo = successData.getParcelable("login_info");
                    // Only a successful switch replaces the session; as in LoginingState, the
                    // caller is notified by LoginedState after the message is dispatched again.
                    session.updateSession2(loginInfo);
                    transitionTo(loggedState);
                    dispatchMessage(msg); // 切换状态转发当前消息
                    return true;
                // A cancelled switch returns to LoginedState because this state never changed the
                // session.
                case MSG_LOGIN_CANCELLED:
                    String account = msg.getData().getString("accountType");
                    LoginCallback2 cancelCallback = (LoginCallback2) msg.obj;
                    notifyLoginCancelled(cancelCallback, account);
                    transitionTo(loggedState);
                    return true;
                // Posted by LoginedState when the switch request has no service_ticket, so the
                // ordinary login view is shown.
                case MSG_LOGINING:
                    Bundle loginingData = msg.getData();
                    LoginCallback2 loginingCallback = (LoginCallback2) msg.obj;
                    requestLoginView(loginingData, loginingCallback);
                    return true;
                case MSG_LOGIN_FAILED:
                    Bundle failData = msg.getData();
                    String accountType = failData.getString("accountType");
                    String errMsg = failData.getString("errorMessage");
                    int errCode = failData.getInt("errorCode");
                    LoginCallback2 failCallback = (LoginCallback2) msg.obj;
                    notifyLoginFailed(failCallback, accountType, errMsg, errCode);
                    // The switch failed, but the old session remains, so the state goes back to
                    // LoginedState.
                    transitionTo(loggedState);
                    return true;
                case MSG_LOGIN:
                    dispatchMessage(msg);
                    return true;
                default:
                    return false;
            }
        }
    }
    /**
     * Holds a valid session. It serves refreshes, switches and repeated login requests, and it is
     * where successful logins from LoginingState and SwitchingState are reported.
     */
    public class LoginedState extends State {

        @Override
        public void enter() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "enter logined state");
            }
        }

        @Override
        public void exit() {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "exit logined state");
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "LoginedState processMessage:" + msg.what);
            }
            switch (msg.what) {
                case MSG_SWITCH_ACCOUNT:
                    Bundle data = msg.getData();
                    // A null bundle and a missing service_ticket both lead to the login view. For
                    // example, data without service_ticket gives MSG_LOGINING, and any non-empty
                    // ticket gives MSG_ST_LOGINING.
                    String currentLoginSt = data != null ? data.getString("service_ticket") : null;
                    Message switchingMsg;
                    if (TextUtils.isEmpty(currentLoginSt)) {
                        // 当前sp为空，展示登录视图
                        switchingMsg = obtainMessage(MSG_LOGINING, msg.obj);
                    } else {
                        switchingMsg = obtainMessage(MSG_ST_LOGINING, msg.obj);
                    }
                    switchingMsg.setData(data); 
                    sendMessage(switchingMsg);
                    transitionTo(switchingState);
                    return true;
                // A refresh runs without a state change; its result returns to this state as
                // MSG_REFRESH_ST_*.
                case MSG_REFRESH_ST:
                    LoginCallback2 callback =  (LoginCallback2) msg.obj;
                    Bundle refreshData = msg.getData();
                    requestSilentLogin(refreshData, callback);
                    return true;
                case MSG_REFRESH_ST_SUCCESS:
                    Bundle refreshedData = msg.getData();
                    LoginInfo refreshedInfo = refreshedData.getParcelable("login_info");
                    // A null LoginInfo leaves the session untouched, but the caller is still told
                    // of success, with null.
                    if (refreshedInfo != null) {
                        // Only these four fields are passed to the session on refresh, unlike the
                        // full updateSession2 used after an interactive login.
                        session.updateSessionFields(refreshedInfo.serviceTicket, refreshedInfo.localId, refreshedInfo.ucid, refreshedInfo.loginTime);
                    }
                    LoginCallback2 refreshedCallback = (LoginCallback2) msg.obj;
                    notifyLoginSuccess(refreshedCallback, refreshedInfo);
                    return true;
                case MSG_REFRESH_ST_FAILED:
                    Bundle loginData = msg.getData();
                    String accountType = loginData.getString("accountType");
                    String errMsg = loginData.getString("errorMessage");
                    int errCode = loginData.getInt("errorCode");
                    LoginCallback2 failCallback = (LoginCallback2) msg.obj;
                    // A failed refresh keeps the current session and state; only the caller hears
                    // of it.
                    notifyLoginFailed(failCallback, accountType, errMsg, errCode);
                    return true;
                // A cancelled refresh is reported to the caller as a cancel.
                case MSG_REFRESH_ST_CANCELLED:
                    Bundle cancelData = msg.getData();
                    String cancelAccountType = cancelData.getString("accountType");
                    String cancelErrMsg = cancelData.getString("errorMessage");
                    int cancelErrCode = cancelData.getInt("errorCode");
                    LoginCallback2 cancelCallback = (LoginCallback2) msg.obj;
                    notifyLoginCancelled(cancelCallback, cancelAccountType);
                    return true;
                // Logout is queued as MSG_LOGOUTING so that LogoutingState clears the session
                // after the transition.
                case MSG_LOGOUT:
                    Message logoutingMsg = obtainMessage(MSG_LOGOUTING, msg.obj);
                    logoutingMsg.setData(msg.getData());
                    sendMessage(logoutingMsg);
                    transitionTo(logoutingState);
                    return true;
                case MSG_SWITCH_LOGIN_VIEW:
                    Bundle switchViewData = msg.getData();
                    LoginCallback2 switchViewCallback = (LoginCallback2) msg.obj;
                    requestSwitchLoginView(switchViewData, switchViewCallback);
                    return true;
                // A login while already logged in is answered from the session instead of showing
                // a view. If the ticket is gone, the caller gets -6 with type LoginType.ST and the
                // machine falls back to TouristState.
                case MSG_LOGIN:
                    LoginCallback2 loginCallback = (LoginCallback2) msg.obj;
                    LoginInfo loginInfo = session.toLoginInfo();
                    if (session.hasServiceTicket()) {
                        notifyLoginSuccess(loginCallback, loginInfo);
                    } else {
                        if (LogFacade.isLoggable()) {
                            LogFacade.warn(TAG, "SP登录态丢失了，登录失败，切换到游客模式");
                        }
                        notifyLoginFailed(loginCallback, LoginType.ST.typeName(), "登录态丢失", -6);
                        transitionTo(touristState);
                    }                    
                    return true;
                // This branch only reports and does not update the session; LoginingState and
                // SwitchingState update it before they dispatch here.
                case MSG_LOGIN_SUCCESS:
                    Bundle successData = msg.getData();
                    LoginInfo successInfo = successData.getParcelable("login_info");
                    LoginCallback2 successCallback = (LoginCallback2) msg.obj;
                    notifyLoginSuccess(successCallback, successInfo);
                    if(stateListener != null){
                        stateListener.onLoginResult(true, successInfo);
                    }
                    if (LogFacade.isLoggable()) {
                        LogFacade.debug(TAG, "logined success save cache and send notification, ucid:" + successInfo.ucid);
                    }
                    return true;                          
                default:
                    return false;
            }
        }
    }

    /**
     * The single backend for every flow: requestLoginView calls onExit, requestSwitchLogin calls
     * onResume, requestSwitchLoginView calls onLaunch and requestSilentLogin calls onSave.
     */
    private BundleHandler loginApi;
    /**
     * Shared session. LoginingState and SwitchingState write it on success, LoginedState writes it
     * on refresh, and LogoutingState clears it. InitingState, LoginedState and LogoutingState read
     * it.
     */
    private LoginSessionModel session;
    /**
     * Optional listener of a different LoginCallback2 type, checked for null before each use. It
     * receives onLoginResult(true, info) in LoginedState and (false, null) in TouristState.
     */
    private sdk.core.LoginCallback2 stateListener;

    /**
     * One instance of each state, created in the constructor; transitionTo, isLogining and
     * isSwitching compare against these exact objects.
     */
    private InitingState initingState;
    private TouristState touristState;
    private LoginedState loggedState;
    private LoginingState loginingState;
    private LogoutingState logoutingState;
    private SwitchingState switchingState;

    /**
     * Packs the failure under accountType, errorMessage and errorCode, the keys that LoginingState
     * and SwitchingState read back for MSG_LOGIN_FAILED.
     */
    private void sendLoginFailedMessage(String accountType, String errMsg, int errCode, LoginCallback2 callback) {
        Bundle args = new Bundle();
        args.putString("accountType", accountType);
        args.putString("errorMessage", errMsg);
        args.putInt("errorCode", errCode);

        // set target & callback
        Message failedMessage = obtainMessage(MSG_LOGIN_FAILED, callback);
        failedMessage.setData(args);
        sendMessage(failedMessage);
    }
    
    /**
     * Shared by every failure path. A null callback is dropped; otherwise the call goes to
     * ExecutorFacade.executeOnUi instead of being made inside processMessage.
     */
    private void notifyLoginFailed(LoginCallback2 callback, String accountType, String errMsg, int errCode) {
        if(callback == null) return;
        ExecutorFacade.executeOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onLoginFailed(accountType, errMsg, errCode);
            }
        });
    }
    /**
     * Used by LoginingState and SwitchingState for MSG_LOGINING; the outcome returns through
     * MachineLoginCallback as MSG_LOGIN_SUCCESS, _FAILED or _CANCELLED.
     */
    private void requestLoginView(Bundle bundle, LoginCallback2 callback) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "requestLoginView start");
        }
        loginApi.onExit(bundle, new MachineLoginCallback(callback));
    }
    /**
     * The LoginInfo travels as a Parcelable under login_info, the key that LoginingState,
     * SwitchingState and LoginedState read.
     */
    private void sendLoginSuccessMessage(LoginInfo loginInfo, LoginCallback2 callback) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("login_info", loginInfo);

        // set target & callback
        Message successMessage = obtainMessage(MSG_LOGIN_SUCCESS, callback);
        successMessage.setData(bundle);
        sendMessage(successMessage);
    }
    /**
     * Uses the same null skip and executeOnUi hand-off as notifyLoginFailed; loginInfo may be
     * null, as after a refresh that returned none.
     */
    private void notifyLoginSuccess(LoginCallback2 callback, LoginInfo loginInfo) {
        if(callback == null) return;
        ExecutorFacade.executeOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onLoginSuccess(loginInfo);
            }
        });
    }

    /**
     * Reached from LoginingState and SwitchingState for MSG_LOGIN_CANCELLED, and from LoginedState
     * for a cancelled refresh.
     */
    private void notifyLoginCancelled(LoginCallback2 callback, String accountType) {
        if(callback == null) return;
        ExecutorFacade.executeOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onLoginCancelled(accountType);
            }
        });
    }

    /**
     * Used both after a real logout and for a logout requested while already in TouristState.
     */
    private void notifyLogoutSuccess(LogoutCallback callback) {
        if(callback == null) return;
        ExecutorFacade.executeOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onLogoutSuccess();
            }
        });
    }

    /**
     * Called only when clearSession fails, with code -108 and a null message.
     */
    private void notifyLogoutFailed(LogoutCallback callback, String errMsg, int errCode) {
        if(callback == null) return;
        ExecutorFacade.executeOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onLogoutFailed(errMsg, errCode);
            }
        });
    }

    /**
     * Unlike requestSilentLogin, this wraps the callback in MachineLoginCallback, so a success is
     * treated as a full login that replaces the session through updateSession2.
     */
    private void requestSwitchLogin(Bundle data, LoginCallback2 callback) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "requestSwitchLogin start");
        }
        MachineLoginCallback machineCallback = new MachineLoginCallback(callback);
        loginApi.onResume(data, machineCallback);
    }

    /**
     * Creates one instance of each state, registers all six with addState and makes InitingState
     * the initial state, whose enter then chooses between LoginedState and TouristState.
     */
    public LoginStateMachine(LoginSessionModel session, BundleHandler api, sdk.core.LoginCallback2 listener) {
        super("LoginStateMachine");
        this.session = session;
        this.stateListener = listener;
        this.loginApi = api;

        initingState = new InitingState();
        touristState = new TouristState();
        loginingState = new LoginingState();
        loggedState = new LoginedState();
        logoutingState = new LogoutingState();
        switchingState = new SwitchingState();
        
        addState(initingState);
        addState(touristState);
        addState(loginingState);
        addState(loggedState);
        addState(switchingState);
        addState(logoutingState);

        setInitialState(initingState);        
        setDebug(false);
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, ">> LoginStateMachine constructor start!");
        }
    }

    @NonNull
    public final BundleHandler getLoginApi() {
        return loginApi;
    }

    /**
     * 是否正在登录中
     */
    public boolean isLogining() {
        // An identity check against the single LoginingState instance; true only while an
        // interactive first login is pending.
        return getCurrentState() ==loginingState;
    }

    /**
     * 是否正在切换账号中
     */
    public boolean isSwitching() {
        // True while a switch is pending, whether it shows the login view or uses a service
        // ticket.
        return getCurrentState() ==switchingState;
    }
    /**
     * These codes are the case labels of every state's switch, so each value must stay distinct.
     * MSG_LOGIN, MSG_LOGOUT, MSG_SWITCH_ACCOUNT, MSG_REFRESH_ST and MSG_SWITCH_LOGIN_VIEW are
     * never created inside this class, while every other code is.
     */
    public static final int MSG_LOGIN = 1;
    public static final int MSG_LOGOUT = 2;
    public static final int MSG_LOGOUT_SUCCESS = 3;
    public static final int MSG_LOGIN_SUCCESS = 4;
    public static final int MSG_LOGIN_FAILED = 5;
    public static final int MSG_LOGIN_CANCELLED = 6;

    /**
     * MSG_LOGINING, MSG_LOGOUTING and MSG_ST_LOGINING are follow-ups posted just before or after a
     * transition so that the next state acts on the request.
     */
    public static final int MSG_LOGINING = 7;
    public static final int MSG_LOGOUTING = 8;
    public static final int MSG_SWITCH_ACCOUNT = 9;
    public static final int MSG_REFRESH_ST = 10;
    /**
     * MSG_REFRESH_ST_SUCCESS, _FAILED and _CANCELLED come only from MachineRefreshStCallback.
     */
    public static final int MSG_REFRESH_ST_SUCCESS = 11;
    public static final int MSG_REFRESH_ST_FAILED = 12;
    public static final int MSG_REFRESH_ST_CANCELLED = 13;
    public static final int MSG_ST_LOGINING = 14;
    public static final int MSG_SWITCH_LOGIN_VIEW = 16;
    
}
