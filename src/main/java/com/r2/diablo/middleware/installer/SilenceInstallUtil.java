package com.r2.diablo.middleware.installer;

import android.content.Context;
import android.os.Bundle;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.ArrayList;
import java.util.List;

import ralledex.DynamicFeatureInstaller;

/**
 * One silent install of modules. Modules that the app already has are answered at once;
 * the others are asked of the split install service. The listener gets a bundle with the
 * DynamicFeatureInstallerEvent under "installResult", which is also posted on the installer's
 * event bus key.
 */
public class SilenceInstallUtil {

    private final ArrayList<String> moduleNames;
    private final IResultListener resultListener;
    private SplitInstallManager installManager;
    private Runnable onFinished;
    private boolean finished;

    public SilenceInstallUtil(ArrayList<String> moduleNames, IResultListener resultListener) {
        this.moduleNames = moduleNames;
        this.resultListener = resultListener;
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }

    private boolean allInstalled() {
        for (String name : moduleNames) {
            if (!DynamicFeatureInstaller.isSplitInstalled(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param onFinished run once the install has answered
     */
    void start(Context context, final StateUpdateListener updateListener, Runnable onFinished) {
        this.onFinished = onFinished;
        if (allInstalled()) {
            finish(true, null);
            return;
        }
        installManager = SplitInstallManagerFactory.create(context);
        SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
        for (String name : moduleNames) {
            builder.addModule(name);
        }
        final StateUpdateListener sessionListener = new StateUpdateListener() {
            @Override
            public void onStateUpdate(SplitInstallSessionState state) {
                if (updateListener != null) {
                    updateListener.onStateUpdate(state);
                }
                super.onStateUpdate(state);
            }

            @Override
            public void onInstalled(SplitInstallSessionState state) {
                finish(true, null);
            }

            @Override
            public void onFailed(SplitInstallSessionState state) {
                finish(false, "install failed: " + state.errorCode());
            }

            @Override
            public void onCanceled(SplitInstallSessionState state) {
                finish(false, "install canceled");
            }
        };
        installManager.registerListener(sessionListener);
        installManager.startInstall(builder.build())
                .addOnSuccessListener(sessionListener::setSessionId)
                .addOnFailureListener(e -> finish(false, e.getMessage()));
    }

    private synchronized void finish(boolean success, String message) {
        if (finished) {
            return;
        }
        finished = true;
        DynamicFeatureInstallerEvent event = new DynamicFeatureInstallerEvent();
        event.setSuccess(success);
        event.setModules(moduleNames);
        event.setMessage(message);
        Bundle result = new Bundle();
        result.putSerializable("installResult", event);
        DynamicFeatureInstaller.postInstallerEvent(event);
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        if (onFinished != null) {
            onFinished.run();
        }
    }
}
