/*
 * Gives passport JS bridge handlers a handler name and a list of method names, both collected
 * through a builder before construction. The builder starts with an empty list and skips duplicate
 * method names. The handler keeps the builder's list object itself, not a copy, so later addMethod
 * calls on that builder also change what observeMethods returns. The base handleAsync does
 * nothing, so subclasses supply the behaviour for the methods they list.
 */
package com.r2.diablo.sdk.passport.account.base.bridge;

import android.taobao.windvane.webview.IWVWebView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * Passport HY_xxx扩展jsBridge基础类
 */
public class BasePassportBridgeHandler implements IPassportWebBridgeHandler {
    /**
     * Log tag, also used by subclasses when they log.
     */
    public static final String TAG = "BasePassportBridgeHandler";
    /**
     * String result flags placed on WebView results to mark success or failure.
     */
    public final static String WV_SUCCESS_RESULT = "true";
    public final static String WV_FAILED_RESULT = "false";
    private String handleName;
    private List<String> methods;

    /**
     * Takes the builder's list reference as it is, so the handler and the builder share one list.
     */
    public BasePassportBridgeHandler(PassportBridgeHandlerBuilder builder) {

        handleName = builder.handleName;
        methods = builder.methods;
    }

    @Override
    public String observeHandle() {
        return handleName;
    }

    @Override
    public List<String> observeMethods() {
        return methods;
    }

    /**
     * Never invokes the callback, so a page calling through a handler that does not override this
     * gets no reply from it.
     */
    @Override
    public void handleAsync(IWVWebView wvWebView, @NonNull IWebViewExtra webViewExtra, @NonNull IWVBridgeSource wvBridgeSource, String method, JSONObject params, Callback callback) {
        // do nothing here; subclasses handle their own methods.
    }

    /**
     * handleName stays null until setHandleName is called, and build does not check it.
     */
    public static final class PassportBridgeHandlerBuilder {
        public String handleName;
        public List<String> methods;

        /**
         * Starts with an empty list so addMethod can append straight away.
         */
        public PassportBridgeHandlerBuilder() {
            methods = new ArrayList<>();
        }

        public PassportBridgeHandlerBuilder setHandleName(String handleName) {
            this.handleName = handleName;
            return this;
        }

        /**
         * Skips names already present via contains, a linear scan, so adding "getClientDeviceInfo"
         * twice leaves a single entry.
         */
        public PassportBridgeHandlerBuilder addMethod(String method) {
            if (!this.methods.contains(method)) {
                this.methods.add(method);
            }
            return this;
        }

        @NonNull
        public BasePassportBridgeHandler build() {
            return new BasePassportBridgeHandler(this);
        }

        public String getHandleName() {
            return handleName;
        }

        public List<String> getMethods() {
            return methods;
        }

        /**
         * Copies the references, so this builder and the source builder share one method list and
         * additions through either appear in both.
         */
        public PassportBridgeHandlerBuilder(@NonNull PassportBridgeHandlerBuilder builder) {
            this.handleName = builder.handleName;
            this.methods = builder.methods;
        }
    }


}
