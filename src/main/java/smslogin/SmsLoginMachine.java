/*
 * Runs SMS-code login as a message-driven state machine. Public methods post messages, and the
 * current state handles each one: it calls SmsService, turns the service callbacks back into
 * result messages, and updates LoginView on the UI thread. FirstTimeLoginState requests a code and
 * moves to WaitingSmsCodeState when the send succeeds. Submitting a code moves to
 * VerifyingSmsCodeState, which remembers where it came from and returns there with the result; a
 * success then moves on to LoginSuccessState, which notifies the listener and quits. When the
 * count-down ends, the machine moves to ReLoginState, which can request a new code or verify
 * again.
 */
package smslogin;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.log.ExecutorFacade;
import app.login4.LoginCallback2;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.LoginParam;
import cn.brivovia.accountsdk.core.network.bean.response.CountryCodeDTO;
import statemachine.MessageDispatcher;
import statemachine.State;

import java.util.List;

/**
 * Each state's processMessage returns true or false to the MessageDispatcher base and switches
 * state through the static pass-throughs below, not by calling transitionTo itself.
 */
public class SmsLoginMachine extends MessageDispatcher {

    /**
     * ReLoginState switches on the literals 3 and 4 for the verify success and failure codes, so
     * these values cannot be renumbered without changing that switch.
     */
    public static final int MSG_VERIFY_SMS_CODE_FAILED = 4;

    public static final int MSG_VERIFY_SMS_CODE_SUCCESS = 3;

    public static final int MSG_VERIFY_SMS_CODE = 2;

    public static final int MSG_GET_SMS_CODE_FAILED = 6;

    public static final int MSG_GET_SMS_CODE_SUCCESS = 5;

    public static final int MSG_GET_SMS_CODE = 1;

    public static final int MSG_COUNT_DOWN_COMPLETE = 7;

    /**
     * One instance per state, created with the machine and reused for every visit, so
     * VerifyingSmsCodeState keeps its resumeState between verifications.
     */
    private FirstTimeLoginState firstTimeLoginState = new FirstTimeLoginState();

    private ReLoginState reLoginState = new ReLoginState();

    private WaitingSmsCodeState waitingSmsCodeState = new WaitingSmsCodeState();

    private LoginSuccessState loginSuccessState = new LoginSuccessState();

    private VerifyingSmsCodeState verifyingSmsCodeState = new VerifyingSmsCodeState();

    /**
     * May be null from construction or after reset. view and smsSender are only read through
     * getView and getSmsSender, which substitute no-op implementations; listener is null-checked
     * at each use.
     */
    private LoginView view;

    private SmsService smsSender;

    private LoginCallback2 listener;

    /**
     * All five states are registered with addState before setInitialState, and the machine starts
     * in FirstTimeLoginState.
     */
    public SmsLoginMachine(LoginView view, SmsService smsSender, LoginCallback2 listener) {
        super("sm-sms-login");
        this.view = view;
        this.smsSender = smsSender;
        this.listener = listener;
        addState(firstTimeLoginState);
        addState(reLoginState);
        addState(waitingSmsCodeState);
        addState(loginSuccessState);
        addState(verifyingSmsCodeState);
        setInitialState(firstTimeLoginState);
    }

    /**
     * When no sender is set, this creates and caches an implementation whose methods never invoke
     * the callback, so a send or verify made then posts no result message and the current state
     * stays put.
     */
    private SmsService getSmsSender() {
        if (smsSender == null) {
            // 空实现
            smsSender = new SmsService() {
                @Override
                public void sendSmsCode(String mobile, String areaCode, SmsCallback callback) {

                }

                @Override
                public void verifySmsCode(String mobile, String smsCode, String areaCode, SmsCallback callback) {

                }
            };
        }
        return smsSender;
    }

    /**
     * Same lazy no-op fallback as getSmsSender: with no view set, every UI call posted by the
     * states does nothing.
     */
    private LoginView getView() {
        if (view == null) {
            // 空实现
            view = new LoginView() {
                @Override
                public void showLoginError(String errorMessage, int errorCode, Bundle errorData) {

                }

                @Override
                public void startLogin(LoginParam loginParam, LoginCallback2 callback) {

                }

                @Override
                public void showCountryCodes(List<CountryCodeDTO> list) {

                }

                @Override
                public void showCountDownAndInputSMSCodeUI() {

                }

                @Override
                public void showFirstTimeLogin() {

                }

                @Override
                public void showGetSmsCodeNotReady() {

                }

                @Override
                public void showLoginSuccessUI() {

                }

                @Override
                public void showReLoginUI() {

                }

                @Override
                public void showSmsCodeVerifyFailed() {

                }

                @Override
                public void showVerifyingSMSCodeUI() {

                }

                @Override
                public void showWaitingForSMSCodeRequestUI() {

                }

                @Override
                public void showWaitingSMSCodeUI() {

                }

            };
        }
        return view;
    }

    /**
     * The listener is null after LoginSuccessState exits or after reset, and then the failure is
     * dropped silently.
     */
    private void notifyLoginFailed(String accountType, String errorMessage, int errorCode) {
        if (listener != null) {
            listener.onLoginFailed(accountType, errorMessage, errorCode);
        }
    }

    private void notifyLoginSuccess(LoginInfo loginInfo) {
        if (listener != null) {
            listener.onLoginSuccess(loginInfo);
        }
    }

    /**
     * Handles MSG_GET_SMS_CODE for FirstTimeLoginState and ReLoginState. Android's getString with
     * a default also falls back when the stored value is null, so requestSmsCode(mobile, null)
     * sends area code "86". A null bundle or an empty mobile returns with no UI change and no
     * result message.
     */
    private void sendSmsCodeRequest(Bundle bundle) {
        final String mobile = bundle != null ? bundle.getString("mobile") : null;
        final String areaCode = bundle != null ? bundle.getString("area_code", "86") : "86";
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        // Only the view update is posted to the UI thread; sendSmsCode is called right away on the
        // thread handling the message.
        ExecutorFacade.executeOnUi(new Runnable() {
            @Override
            public void run() {
                viewOf(SmsLoginMachine.this).showWaitingForSMSCodeRequestUI();
            }
        });
        getSmsSender().sendSmsCode(mobile, areaCode, new SmsService.SmsCallback() {
            @Override
            public void onError(String accountType, String errorMessage, int errorCode, Bundle errorData) {
                Message message = obtainMessage(MSG_GET_SMS_CODE_FAILED);
                Bundle data = new Bundle();
                data.putString("accountType", accountType);
                data.putString("errorMessage", errorMessage);
                data.putInt("errorCode", errorCode);
                data.putBundle("errorData", errorData);
                message.setData(data);
                sendMessage(message);
                notifyLoginFailed(accountType, errorMessage, errorCode);
            }

            @Override
            public void onSuccess(Bundle result) {
                // The success result carries no data; WaitingSmsCodeState reacts to it by showing
                // the count-down UI.
                sendEmptyMessage(MSG_GET_SMS_CODE_SUCCESS);
            }
        });
    }

    /**
     * The inner state classes reach the machine's private members and protected dispatcher calls
     * through these static pass-throughs. Each one makes a single call with no checks.
     */
    public static LoginView viewOf(SmsLoginMachine smsLoginMachine) {
        return smsLoginMachine.getView();
    }

    public static void startSmsCodeRequest(SmsLoginMachine smsLoginMachine, Bundle bundle) {
        smsLoginMachine.sendSmsCodeRequest(bundle);
    }

    public static void switchToVerifyingState(SmsLoginMachine smsLoginMachine, State state) {
        smsLoginMachine.transitionTo(state);
    }

    /**
     * The states call the dispatchMessage pass-throughs with the same message right before a
     * transition. The target state's handling depends on that message, for example
     * VerifyingSmsCodeState reading message.obj to learn where to return.
     */
    public static void forwardMessageBeforeLoginSuccess(SmsLoginMachine smsLoginMachine, Message message) {
        smsLoginMachine.dispatchMessage(message);
    }

    public static LoginSuccessState loginSuccessStateOf(SmsLoginMachine smsLoginMachine) {
        return smsLoginMachine.loginSuccessState;
    }

    public static void switchToLoginSuccessState(SmsLoginMachine smsLoginMachine, State state) {
        smsLoginMachine.transitionTo(state);
    }

    public static void forwardMessageBeforeReLogin(SmsLoginMachine smsLoginMachine, Message message) {
        smsLoginMachine.dispatchMessage(message);
    }

    public static void switchToReLoginState(SmsLoginMachine smsLoginMachine, State state) {
        smsLoginMachine.transitionTo(state);
    }

    public static void forwardMessageBeforeVerifying(SmsLoginMachine smsLoginMachine, Message message) {
        smsLoginMachine.dispatchMessage(message);
    }

    public static void switchToVerifyingFromWaiting(SmsLoginMachine smsLoginMachine, State state) {
        smsLoginMachine.transitionTo(state);
    }

    public static void forwardMessageBeforeLoginSuccessFromWaiting(SmsLoginMachine smsLoginMachine, Message message) {
        smsLoginMachine.dispatchMessage(message);
    }

    public static void switchToLoginSuccessFromWaiting(SmsLoginMachine smsLoginMachine, State state) {
        smsLoginMachine.transitionTo(state);
    }

    public static void forwardMessageBeforeWaiting(SmsLoginMachine smsLoginMachine, Message message) {
        smsLoginMachine.dispatchMessage(message);
    }

    public static SmsService smsSenderOf(SmsLoginMachine smsLoginMachine) {
        return smsLoginMachine.getSmsSender();
    }

    public static void forwardMessageBeforeVerifyingFailed(SmsLoginMachine smsLoginMachine, Message message) {
        smsLoginMachine.dispatchMessage(message);
    }

    public static void switchToPendingState(SmsLoginMachine smsLoginMachine, State state) {
        smsLoginMachine.transitionTo(state);
    }

    public static void forwardMessageBeforeReLoginFromVerifying(SmsLoginMachine smsLoginMachine, Message message) {
        smsLoginMachine.dispatchMessage(message);
    }

    public static void switchToReLoginFromVerifying(SmsLoginMachine smsLoginMachine, State state) {
        smsLoginMachine.transitionTo(state);
    }

    /**
     * Returns the value just set. LoginSuccessState passes null on exit, so later notifications go
     * nowhere.
     */
    public static LoginCallback2 replaceListener(SmsLoginMachine smsLoginMachine, LoginCallback2 loginCallback2) {
        smsLoginMachine.listener = loginCallback2;
        return loginCallback2;
    }

    public static void forwardLoginSuccess(SmsLoginMachine smsLoginMachine, LoginInfo loginInfo) {
        smsLoginMachine.notifyLoginSuccess(loginInfo);
    }

    public static void quitMachine(SmsLoginMachine smsLoginMachine) {
        smsLoginMachine.quit();
    }

    public static void forwardLoginFailed(SmsLoginMachine smsLoginMachine, String accountType, String errorMessage, int errorCode) {
        smsLoginMachine.notifyLoginFailed(accountType, errorMessage, errorCode);
    }

    public static WaitingSmsCodeState waitingSmsCodeStateOf(SmsLoginMachine smsLoginMachine) {
        return smsLoginMachine.waitingSmsCodeState;
    }

    public static void switchToWaitingSmsCode(SmsLoginMachine smsLoginMachine, State state) {
        smsLoginMachine.transitionTo(state);
    }

    public static void forwardMessageBeforeReLoginFromLogin(SmsLoginMachine smsLoginMachine, Message message) {
        smsLoginMachine.dispatchMessage(message);
    }

    public static void switchToWaitingFromReLogin(SmsLoginMachine smsLoginMachine, State state) {
        smsLoginMachine.transitionTo(state);
    }

    public static ReLoginState reLoginStateOf(SmsLoginMachine smsLoginMachine) {
        return smsLoginMachine.reLoginState;
    }

    public static void forwardMessageBeforeVerifyingFromReLogin(SmsLoginMachine smsLoginMachine, Message message) {
        smsLoginMachine.dispatchMessage(message);
    }

    public static VerifyingSmsCodeState verifyingSmsCodeStateOf(SmsLoginMachine smsLoginMachine) {
        return smsLoginMachine.verifyingSmsCodeState;
    }

    /**
     * Only FirstTimeLoginState and ReLoginState act on MSG_GET_SMS_CODE. WaitingSmsCodeState,
     * VerifyingSmsCodeState and LoginSuccessState return false for it.
     */
    public void requestSmsCode(String mobile, String areaCode) {
        Message message = obtainMessage(MSG_GET_SMS_CODE);
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("area_code", areaCode);
        message.setData(bundle);
        sendMessage(message);
    }

    /**
     * In WaitingSmsCodeState or VerifyingSmsCodeState this leads to ReLoginState, which consumes
     * the message. FirstTimeLoginState returns false for it.
     */
    public void onCountDownComplete() {
        sendEmptyMessage(MSG_COUNT_DOWN_COMPLETE);
    }

    /**
     * message.obj holds the state current when the message is posted. WaitingSmsCodeState and
     * ReLoginState overwrite it with themselves, and FirstTimeLoginState only shows
     * showGetSmsCodeNotReady. If the call is made while already verifying, obj is the verifying
     * state itself, so resumeState is kept and the code is verified again.
     */
    public void verifySmsCode2(String mobile, String smsCode, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("sms_code", smsCode);
        bundle.putString("area_code", areaCode);
        Message message = obtainMessage(MSG_VERIFY_SMS_CODE);
        message.setData(bundle);
        message.obj = getCurrentState();
        sendMessage(message);
    }

    /**
     * Entered only from WaitingSmsCodeState or ReLoginState when MSG_VERIFY_SMS_CODE_SUCCESS
     * arrives; that same message is then handled here.
     */
    public class LoginSuccessState extends State {
        @Override
        public void enter() {
            ExecutorFacade.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    viewOf(SmsLoginMachine.this).showLoginSuccessUI();
                }
            });
        }

        @Override
        public void exit() {
            // Clearing the listener on exit means nothing reaches it after the machine leaves this
            // state, including during quit.
            replaceListener(SmsLoginMachine.this, null);
        }

        @Override
        public boolean processMessage(Message message) {
            // Only the verify-success message is acted on. The login result is read from a Bundle
            // in message.obj under "loginInfo". If obj is not a Bundle, no success callback is
            // made, but the machine still quits.
            if (message.what != MSG_VERIFY_SMS_CODE_SUCCESS) {
                return false;
            }
            Object obj = message.obj;
            if (obj instanceof Bundle) {
                Bundle bundle = (Bundle) obj;
                forwardLoginSuccess(SmsLoginMachine.this, (LoginInfo) bundle.getParcelable("loginInfo"));
            }
            quitMachine(SmsLoginMachine.this);
            return false;
        }
    }

    public class VerifyingSmsCodeState extends State {
        /**
         * The state to return to after a result arrives. It is null until a MSG_VERIFY_SMS_CODE
         * with a State in obj is handled, and it is not cleared afterwards.
         */
        private State resumeState;

        public VerifyingSmsCodeState() {
        }

        @Override
        public void enter() {
            ExecutorFacade.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    viewOf(SmsLoginMachine.this).showVerifyingSMSCodeUI();
                }
            });
        }

        @Override
        public void exit() {
        }

        @Override
        public boolean processMessage(Message message) {
            int what = message.what;
            if (what == MSG_VERIFY_SMS_CODE) {
                // The requester puts itself in message.obj: Waiting and ReLogin overwrite it with
                // their own state, and verifySmsCode2 stores getCurrentState(). Anything in obj
                // that is not a State throws here. A null obj leaves resumeState null for the
                // later transition.
                if (message.obj != this) {
                    resumeState = (State) message.obj;
                }
                Bundle data = message.getData();
                final String mobile = data != null ? data.getString("mobile") : null;
                // An empty or missing mobile fails at once with error code -104 without calling
                // the sender. The failure then travels the same path as a service error.
                if (TextUtils.isEmpty(mobile)) {
                    sendMessageWhat(MSG_VERIFY_SMS_CODE_FAILED, -104);
                } else {
                    String smsCode = data.getString("sms_code");
                    String areaCode = data.getString("area_code", "86");
                    // Both callbacks post result messages back to this machine, so the outcome is
                    // handled later as a message and not inside the callback. The success Bundle
                    // is what LoginSuccessState later reads "loginInfo" from.
                    smsSenderOf(SmsLoginMachine.this).verifySmsCode(mobile, smsCode, areaCode, new SmsService.SmsCallback() {
                        @Override
                        public void onError(String accountType, String errorMessage, int errorCode, Bundle errorData) {
                            sendMessageWhat(MSG_VERIFY_SMS_CODE_FAILED, errorCode);
                        }

                        @Override
                        public void onSuccess(Bundle result) {
                            sendMessageWhat(MSG_VERIFY_SMS_CODE_SUCCESS, result);
                        }
                    });
                }
                return true;
            } else if (what == MSG_VERIFY_SMS_CODE_SUCCESS || what == MSG_VERIFY_SMS_CODE_FAILED) {
                // The result is dispatched again and the machine returns to resumeState. That
                // state decides what happens next: WaitingSmsCodeState and ReLoginState move to
                // LoginSuccessState on success and show showSmsCodeVerifyFailed on failure.
                forwardMessageBeforeVerifyingFailed(SmsLoginMachine.this, message);
                switchToPendingState(SmsLoginMachine.this, resumeState);
                return true;
            } else if (what != MSG_COUNT_DOWN_COMPLETE) {
                return false;
            } else {
                // When the count-down ends mid-verification, the machine goes straight to
                // ReLoginState instead of resumeState. A verify result that arrives later is
                // handled by ReLoginState, which also covers codes 3 and 4.
                forwardMessageBeforeReLoginFromVerifying(SmsLoginMachine.this, message);
                switchToReLoginFromVerifying(SmsLoginMachine.this, reLoginStateOf(SmsLoginMachine.this));
                return true;
            }
        }
    }

    /**
     * Entered after a code was sent, from FirstTimeLoginState or ReLoginState on
     * MSG_GET_SMS_CODE_SUCCESS. The first message handled here is normally that forwarded success.
     */
    public class WaitingSmsCodeState extends State {
        public WaitingSmsCodeState() {
        }

        @Override
        public void enter() {
            ExecutorFacade.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    viewOf(SmsLoginMachine.this).showWaitingSMSCodeUI();
                }
            });
        }

        @Override
        public void exit() {
        }

        @Override
        public boolean processMessage(Message message) {
            int what = message.what;
            if (what != MSG_VERIFY_SMS_CODE) {
                if (what != MSG_VERIFY_SMS_CODE_SUCCESS) {
                    // A failed verification leaves the machine in this state and only shows the
                    // failure UI, so the user can submit another code before the count-down ends.
                    if (what == MSG_VERIFY_SMS_CODE_FAILED) {
                        Object obj = message.obj;
                        if (!(obj == null || !(obj instanceof Integer))) {
                            ((Integer) obj).intValue();
                        }
                        ExecutorFacade.executeOnUi(new Runnable() {
                            @Override
                            public void run() {
                                viewOf(SmsLoginMachine.this).showSmsCodeVerifyFailed();
                            }
                        });
                    } else if (what == MSG_COUNT_DOWN_COMPLETE) {
                        // When the count-down ends, the machine leaves for ReLoginState, which
                        // consumes MSG_COUNT_DOWN_COMPLETE with true.
                        forwardMessageBeforeReLogin(SmsLoginMachine.this, message);
                        switchToReLoginState(SmsLoginMachine.this, reLoginStateOf(SmsLoginMachine.this));
                        return true;
                    } else if (what == MSG_GET_SMS_CODE_SUCCESS) {
                        // This is the forwarded send-success from FirstTimeLoginState or
                        // ReLoginState, turned into the count-down and code-input UI.
                        ExecutorFacade.executeOnUi(new Runnable() {
                            @Override
                            public void run() {
                                viewOf(SmsLoginMachine.this).showCountDownAndInputSMSCodeUI();
                            }
                        });
                        return true;
                    }
                    return false;
                }
                // A success here comes back from VerifyingSmsCodeState after it returned to this
                // state. It is forwarded so LoginSuccessState can deliver the login result.
                forwardMessageBeforeLoginSuccessFromWaiting(SmsLoginMachine.this, message);
                switchToLoginSuccessFromWaiting(SmsLoginMachine.this, loginSuccessStateOf(SmsLoginMachine.this));
                return true;
            }
            // Tagging the message with this state makes VerifyingSmsCodeState come back here once
            // the result is in.
            message.obj = waitingSmsCodeStateOf(SmsLoginMachine.this);
            forwardMessageBeforeVerifying(SmsLoginMachine.this, message);
            switchToVerifyingFromWaiting(SmsLoginMachine.this, verifyingSmsCodeStateOf(SmsLoginMachine.this));
            return false;
        }
    }

    /**
     * Reached when the count-down ends. It accepts a new code request, or a verification of the
     * code already sent.
     */
    public class ReLoginState extends State {
        public ReLoginState() {
        }

        @Override
        public void enter() {
            ExecutorFacade.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    viewOf(SmsLoginMachine.this).showReLoginUI();
                }
            });
        }

        @Override
        public void exit() {
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case MSG_GET_SMS_CODE:
                    Bundle data = message.getData();
                    // No transition yet; the move to WaitingSmsCodeState happens only when
                    // MSG_GET_SMS_CODE_SUCCESS arrives.
                    startSmsCodeRequest(SmsLoginMachine.this, data);
                    return true;
                case MSG_VERIFY_SMS_CODE:
                    // Tags the message so VerifyingSmsCodeState returns here once the result is
                    // in.
                    message.obj = reLoginStateOf(SmsLoginMachine.this);
                    forwardMessageBeforeVerifyingFromReLogin(SmsLoginMachine.this, message);
                    switchToVerifyingState(SmsLoginMachine.this, verifyingSmsCodeStateOf(SmsLoginMachine.this));
                    break;
                // 3 is MSG_VERIFY_SMS_CODE_SUCCESS, arriving after VerifyingSmsCodeState switched
                // back to this state.
                case 3:
                    forwardMessageBeforeLoginSuccess(SmsLoginMachine.this, message);
                    switchToLoginSuccessState(SmsLoginMachine.this, loginSuccessStateOf(SmsLoginMachine.this));
                    return true;
                // 4 is MSG_VERIFY_SMS_CODE_FAILED. The machine stays here and only the failure UI
                // is shown.
                case 4:
                    ExecutorFacade.executeOnUi(new Runnable() {
                        @Override
                        public void run() {
                            viewOf(SmsLoginMachine.this).showSmsCodeVerifyFailed();
                        }
                    });
                    break;
                case MSG_GET_SMS_CODE_SUCCESS:
                    forwardMessageBeforeReLoginFromLogin(SmsLoginMachine.this, message);
                    switchToWaitingFromReLogin(SmsLoginMachine.this, waitingSmsCodeStateOf(SmsLoginMachine.this));
                    return true;
                case MSG_GET_SMS_CODE_FAILED:
                    // sendSmsCodeRequest attaches data to every MSG_GET_SMS_CODE_FAILED it posts.
                    // A missing errorCode reads as -9999, and errorData may be null.
                    Bundle errorInfo = message.getData();
                    final String errorMessage = errorInfo.getString("errorMessage");
                    final int errorCode = errorInfo.getInt("errorCode", -9999);
                    final Bundle errorData = errorInfo.getBundle("errorData");
                    ExecutorFacade.executeOnUi(new Runnable() {
                        @Override
                        public void run() {
                            viewOf(SmsLoginMachine.this).showLoginError(errorMessage, errorCode, errorData);
                        }
                    });
                    return true;
                // A count-down that ends while already here, or one forwarded from Waiting or
                // Verifying, is consumed with no UI change.
                case MSG_COUNT_DOWN_COMPLETE:
                    return true;
            }
            return false;
        }
    }

    /**
     * The initial state. It can only start a code request; submitting a code before any send
     * succeeded just shows the not-ready UI.
     */
    public class FirstTimeLoginState extends State {
        public FirstTimeLoginState() {
        }

        @Override
        public void enter() {
            ExecutorFacade.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    viewOf(SmsLoginMachine.this).showFirstTimeLogin();
                }
            });
        }

        @Override
        public void exit() {
        }

        @Override
        public boolean processMessage(Message message) {
            int what = message.what;
            // The branches are nested negatively. A request starts the send; a verify attempt
            // shows showGetSmsCodeNotReady; a send success forwards and moves to
            // WaitingSmsCodeState; a send failure shows showLoginError; anything else is ignored.
            if (what != SmsLoginMachine.MSG_GET_SMS_CODE) {
                if (what != SmsLoginMachine.MSG_VERIFY_SMS_CODE) {
                    if (what == SmsLoginMachine.MSG_GET_SMS_CODE_SUCCESS) {
                        forwardMessageBeforeWaiting(SmsLoginMachine.this, message);
                        switchToWaitingSmsCode(SmsLoginMachine.this, waitingSmsCodeStateOf(SmsLoginMachine.this));
                    } else if (what == SmsLoginMachine.MSG_GET_SMS_CODE_FAILED) {
                        final Bundle data = message.getData();
                        final String errorMessage = data.getString("errorMessage");
                        // -9999 stands in only when errorCode is absent from the data, which
                        // sendSmsCodeRequest always fills.
                        final int errorCode = data.getInt("errorCode", -9999);
                        final Bundle errorData = data.getBundle("errorData");
                        ExecutorFacade.executeOnUi(new Runnable() {
                            @Override
                            public void run() {
                                viewOf(SmsLoginMachine.this).showLoginError(errorMessage, errorCode, errorData);
                            }
                        });
                    }
                } else {
                    ExecutorFacade.executeOnUi(new Runnable() {
                        @Override
                        public void run() {
                            viewOf(SmsLoginMachine.this).showGetSmsCodeNotReady();
                        }
                    });
                }
            } else {
                Bundle data = message.getData();
                startSmsCodeRequest(SmsLoginMachine.this, data);
            }
            return false;
        }
    }

    /**
     * Quits first, then drops the collaborators. Any later callback reaching getView or
     * getSmsSender gets a no-op implementation, and listener notifications are skipped because the
     * listener is null.
     */
    public void reset() {
        quit();
        this.view = null;
        this.smsSender = null;
        this.listener = null;
    }
}
