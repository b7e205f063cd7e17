/*
 * Holds the storage manager binder registered under "mount" and exposes its volume list, returning
 * an empty list when the call fails.
 */
package com.calvitia.sdk.context.systemservice;

import android.os.IBinder;
import android.os.storage.IStorageManager;
import android.os.storage.VolumeInfo;

import com.calvitia.sdk.logger.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HostStorageManager extends ServiceHolder<IStorageManager> {

    private static HostStorageManager instance;

    public HostStorageManager() {
        super("mount");
    }

    public static void initialize() {
        instance = new HostStorageManager();
    }

    public static HostStorageManager get() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    public List<VolumeInfo> getVolumes() {
        try {
            // Passes 0 as the only argument. Arrays.asList gives a fixed-size list backed by the
            // returned array, so callers cannot add or remove entries. The failure result below,
            // by contrast, is an ordinary ArrayList.
            return Arrays.asList(getService().getVolumes(0));
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return new ArrayList<>();
    }

    @Override
    public IStorageManager newStubInterface(IBinder binder) {
        return IStorageManager.Stub.asInterface(binder);
    }

}
