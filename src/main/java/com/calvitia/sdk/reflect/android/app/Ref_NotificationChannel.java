package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.NotificationChannel.
 */
public class Ref_NotificationChannel {
    public static Class<?> TYPE = RefClass.load(Ref_NotificationChannel.class, "android.app.NotificationChannel");
    public static FieldDef<String> mId;
}
