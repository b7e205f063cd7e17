/*
 * Holds one app-wide CallBack that supplies device, scene and user details to API code. Callers
 * register it with setCallBack, then the getClient*2 methods forward each request to it, and
 * return null while none is set. The callBack field is the only state, and everyone who calls
 * obtain() shares it.
 */
package com.r2.diablo.sdk.passport.account.api;

import android.annotation.SuppressLint;

import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser;

public class AccountApiAdapter {
    private static final String TAG = "AccountApiAdapter";

    /**
     * Null until setCallBack runs; setCallBack(null) puts the adapter back into the return-null
     * state.
     */
    private CallBack callBack;

    /**
     * The instance is built when Holder is first initialised, which happens on the first obtain()
     * or Holder.getInstance() call, so creation is lazy without any locking.
     */
    public static final class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final AccountApiAdapter instance = new AccountApiAdapter();

        private Holder() {
        }

        public static AccountApiAdapter getInstance() {
            return instance;
        }
    }

    public static AccountApiAdapter obtain() {
        return Holder.getInstance();
    }

    /**
     * {@link CallBack#getClientDevice}
     */
    public ClientDevice getClientDevice2() {
        // Reads the field once into a local, so the null check and the call use the same callback
        // even if setCallBack runs in between.
        CallBack current = callBack;
        if (current == null) {
            return null;
        }
        return current.getClientDevice();
    }

    /**
     * {@link CallBack#getClientScene}
     */
    public ClientScene getClientScene2() {
        CallBack current = callBack;
        if (current == null) {
            return null;
        }
        return current.getClientScene();
    }

    public ClientUser getClientUser2() {
        CallBack current = callBack;
        if (current == null) {
            return null;
        }
        return current.getClientUser();
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        /**
         * Api需要设备信息时回调该接口
         */
        ClientDevice getClientDevice();

        /**
         * Api需要场景信息时回调该接口
         */
        ClientScene getClientScene();


        /**
         * Api需要用户信息时回调该接口
         */
        ClientUser getClientUser();
    }
}
