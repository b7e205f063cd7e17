/*
 * Holds the activity client controller as a lazily created singleton and forwards
 * finishActivityAffinity to it. Its binder comes from the reflected ActivityClient accessor, not
 * from a service name lookup.
 */
package com.calvitia.sdk.context.systemservice;

import android.app.IActivityClientController;
import android.os.IBinder;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityClient;

public class HostActivityClientController extends ServiceHolder<IActivityClientController> {

    private static HostActivityClientController instance;

    public HostActivityClientController() {
        // The name is left empty because getServiceBinder below ignores its argument.
        super("");
    }

    public static void init() {
        instance = new HostActivityClientController();
    }

    public static HostActivityClientController get() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    @Override
    public IActivityClientController newStubInterface(IBinder iBinder) {
        return IActivityClientController.Stub.asInterface(iBinder);
    }

    @Override
    public Object getServiceBinder(String name) {
        // Calls the reflected getActivityClientController and returns the binder behind that
        // controller.
        return Ref_ActivityClient.getActivityClientController.invoke().asBinder();
    }

    public boolean finishActivityAffinity(IBinder binder) {
        try {
            return getService().finishActivityAffinity(binder);
        } catch (Exception e) {
            AppLogger.w(e);
        }
        return false;
    }

}
