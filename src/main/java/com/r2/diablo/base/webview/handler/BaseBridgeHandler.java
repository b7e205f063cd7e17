package com.r2.diablo.base.webview.handler;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bridge handler with its name and the methods it answers, as its Builder set them. Subclasses
 * override the calls they answer; the others give no answer (sync) or fail (async).
 */
public abstract class BaseBridgeHandler implements IWVBridgeHandler {

    private final String handleName;
    private final List<String> methods;
    private final boolean innerObserver;

    public BaseBridgeHandler(Builder builder) {
        handleName = builder.handleName;
        methods = Collections.unmodifiableList(new ArrayList<>(builder.methods));
        innerObserver = builder.innerObserver;
    }

    public String getHandleName() {
        return handleName;
    }

    public List<String> getMethods() {
        return methods;
    }

    /** Whether the handler may answer pages of the app only. */
    public boolean isInnerObserver() {
        return innerObserver;
    }

    @Override
    public String handleSync(IWVBridgeSource source, String method, JSONObject args) {
        return null;
    }

    @Override
    public void handleAsync(IWVBridgeSource source, String method, JSONObject args, Callback callback) {
        if (callback != null) {
            callback.onHandlerCallback(false, "method not supported: " + method, null);
        }
    }

    public static class Builder {
        private String handleName;
        private final List<String> methods = new ArrayList<>();
        private boolean innerObserver;

        public Builder setHandleName(String handleName) {
            this.handleName = handleName;
            return this;
        }

        public Builder addMethod(String method) {
            methods.add(method);
            return this;
        }

        public Builder setInnerObserver(boolean innerObserver) {
            this.innerObserver = innerObserver;
            return this;
        }
    }
}
