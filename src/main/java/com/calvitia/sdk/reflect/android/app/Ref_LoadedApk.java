package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;
import java.lang.ref.WeakReference;

/**
 * Mirror of android.app.LoadedApk.
 */
public class Ref_LoadedApk {
    public static Class<?> TYPE = RefClass.load(Ref_LoadedApk.class, "android.app.LoadedApk");

    public static class ReceiverDispatcher {
        public static Class<?> TYPE = RefClass.load(ReceiverDispatcher.class, "android.app.LoadedApk$ReceiverDispatcher");
        public static FieldDef<Object> mIIntentReceiver;

        public static class InnerReceiver {
            public static Class<?> TYPE = RefClass.load(InnerReceiver.class, "android.app.LoadedApk$ReceiverDispatcher$InnerReceiver");
            public static FieldDef<WeakReference> mDispatcher;
        }
    }
}
