/*
 * Runs a caller-supplied Runnable whenever the phone starts ringing. startListening stores the
 * callback and registers for call-state events through PrivacyApiDelegate. stopListening
 * unregisters and drops the callback. Failures from the delegated call are rethrown unchanged.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.lang.ref.WeakReference;

/**
 * 通话状态监听器
 */
public class CallStateListener extends PhoneStateListener {

    private WeakReference<PhoneStateListener> selfRef;
    private Runnable callback;

    public CallStateListener() {
        selfRef = new WeakReference<>(this);
    }

    public void startListening(Context context, Runnable callback) {
        try {
            this.callback = callback;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Calls TelephonyManager's listen by name through the delegate, passing the listener
            // and LISTEN_CALL_STATE.
            PrivacyApiDelegate.delegate(telephonyManager, "listen",
                    new Object[]{selfRef.get(), PhoneStateListener.LISTEN_CALL_STATE});
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void stopListening(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            PrivacyApiDelegate.delegate(telephonyManager, "listen",
                    new Object[]{this, PhoneStateListener.LISTEN_NONE});
            callback = null;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Idle and off-hook states are ignored, and the number argument is unused.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (callback != null) {
                callback.run();
            }
        }
    }

    // 原样抛出委托调用中的受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable escapes as is; callers
        // write throw sneakyThrow(...) only so the compiler sees the path end.
        throw (T) thrown;
    }
}
