/*
 * Installs an interception for the "activity" system service. SystemServiceHook.hookService
 * registers ActivityManagerStub under that name, using the IActivityManager Stub asInterface
 * reference. The hooked object is then written into the mInstance field of the
 * IActivityManagerSingleton holder, so in-process callers that go through that singleton reach it.
 * installAll is the entry point and calls installActivityManagerHook.
 */
package com.calvitia.sdk.hook;

import com.calvitia.sdk.reflect.android.app.Ref_ActivityManagerOreo;
import com.calvitia.sdk.reflect.android.app.Ref_IActivityManager;
import com.calvitia.sdk.reflect.android.util.Ref_Singleton;
import com.calvitia.sdk.servicehook.SystemServiceHook;

public class ActivityManagerHook extends SystemServiceHook {
    // obfuscation state counters
    private static int state = 1, altState = 0;

    public static void installActivityManagerHook() {
        try {
            // Service hook for "activity"
            SystemServiceHook.hookService("activity", ActivityManagerStub.class,
                    Ref_IActivityManager.Stub.asInterface);
            // This reflection step runs after hookService, so the getHookedService("activity")
            // lookup below follows the registration under the same name.
            Object iActivityManagerSingleton = Ref_ActivityManagerOreo.IActivityManagerSingleton.get();
            Ref_Singleton.mInstance.set(iActivityManagerSingleton, SystemServiceHook.getHookedService("activity"));
        } catch (Throwable e) {
            // Any failure, including reflection errors, is only printed, and the method returns
            // normally to installAll.
            e.printStackTrace();
            int next = altState + 97;
            state = next % 128;
            int parity = next % 2;
            return;
        }
        // These updates only change state and altState; the parity values computed here are never
        // read.
        int next = altState + 101;
        state = next % 128;
        int parity = next % 2;
        next = altState + 97;
        state = next % 128;
        parity = next % 2;
    }

    public static void installAll() {
        int next = state + 13;
        altState = next % 128;
        int parity = next % 2;
        installActivityManagerHook();
        next = altState + 87;
        state = next % 128;
        if (next % 2 == 0) {
            // always throws NullPointerException
            throw null;
        }
    }
}
