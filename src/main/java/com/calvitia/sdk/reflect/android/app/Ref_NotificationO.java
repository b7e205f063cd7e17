package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.Notification.
 */
public class Ref_NotificationO {
    public static Class<?> TYPE = RefClass.load(Ref_NotificationO.class, "android.app.Notification");
    public static FieldDef<String> mChannelId;
}
