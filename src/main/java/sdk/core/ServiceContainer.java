/*
 * Gathers the SDK's collaborators in one object: context, logger, code listener, bundle handler,
 * login callback, key-value store, task executor and web dialog launcher. It also holds an
 * initialized flag. Everything is set through the nested Builder and afterwards only read through
 * getters. The Builder writes straight into a single instance, and build() returns that same
 * instance. A setter called after build() therefore changes the container already handed out.
 */
package sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.dialog.WebDialogLauncher;

/**
 * 依赖注入
 */
public class ServiceContainer {
    /**
     * Defaults to false; only Builder.setInitialized changes it, and no getter here checks it
     * first.
     */
    private boolean initialized = false;
    private Context context;
    private Logger logger;
    private CodeListener codeListener;
    private BundleHandler bundleHandler;
    private LoginCallback2 loginCallback;
    private KeyValueStore keyValueStore;
    private TaskExecutor taskExecutor;
    private WebDialogLauncher accountHandler;

    public static final class Builder {
        private ServiceContainer config;

        /**
         * Only the context is supplied at construction; every other collaborator stays null unless
         * its setter is called.
         */
        public Builder(@NonNull Context context) {
            config = new ServiceContainer();
            setContext(context);
        }

        @NonNull
        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        /**
         * Returns the same object on each call without checking anything, so a collaborator that
         * was never set shows up later as a null from its getter.
         */
        public ServiceContainer build() {
            return config;
        }

        @NonNull
        public Builder setInitialized(boolean initialized) {
            config.initialized = initialized;
            return this;
        }

        @NonNull
        public Builder setLogger(Logger logger) {
            config.logger = logger;
            return this;
        }

        @NonNull
        public Builder setCodeListener(CodeListener listener) {
            config.codeListener = listener;
            return this;
        }

        @NonNull
        public Builder setBundleHandler(BundleHandler handler) {
            config.bundleHandler = handler;
            return this;
        }

        @NonNull
        public Builder setLoginCallback(LoginCallback2 callback) {
            config.loginCallback = callback;
            return this;
        }

        @NonNull
        public Builder setKeyValueStore(@NonNull KeyValueStore keyValueStore) {
            config.keyValueStore = keyValueStore;
            return this;
        }

        @NonNull
        public Builder setTaskExecutor(@NonNull TaskExecutor taskExecutor) {
            config.taskExecutor = taskExecutor;
            return this;
        }

        @NonNull
        public Builder setAccountHandler(WebDialogLauncher accountHandler) {
            config.accountHandler = accountHandler;
            return this;
        }
    }

    /**
     * Reflects the flag set on the Builder, not whether the collaborators are actually present.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public Logger getLogger() {
        return logger;
    }

    public CodeListener getCodeListener() {
        return codeListener;
    }

    public BundleHandler getBundleHandler() {
        return bundleHandler;
    }

    public LoginCallback2 getLoginCallback() {
        return loginCallback;
    }

    public KeyValueStore getKeyValueStore() {
        return keyValueStore;
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public WebDialogLauncher getAccountHandler() {
        return accountHandler;
    }
}
