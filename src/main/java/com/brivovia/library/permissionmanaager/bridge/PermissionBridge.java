package com.brivovia.library.permissionmanaager.bridge;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;

import app.permission7.PermissionRequester;
import host.TaskHost;

/**
 * A permission request of one type for a task host, queued on the MessageDispatcher: run, it opens
 * BridgeActivity and waits there until the activity reports back, then calls its callback.
 */
public class PermissionBridge extends PermissionRequester implements PermissionWork {

    public interface PermissionCallback {
        void onCallback();
    }

    private final TaskHost host;
    private int type;
    private PermissionCallback callback;

    public PermissionBridge(TaskHost host) {
        this.host = host;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void process() {
        final CountDownLatch done = new CountDownLatch(1);
        Intent intent = new Intent();
        intent.putExtra(KEY_TYPE, type);
        requestPermission(host.getContext(), intent, new PermissionCallback2() {
            @Override
            public void callBack() {
                if (callback != null) {
                    callback.onCallback();
                }
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
