package com.calvitia.sdk.reflect.android.app;

import android.app.Notification;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.Notification.
 */
public class Ref_Notification {
    public static Class<?> TYPE = RefClass.load(Ref_Notification.class, "android.app.Notification");
    public static FieldDef<Notification.BubbleMetadata> mBubbleMetadata;
}
