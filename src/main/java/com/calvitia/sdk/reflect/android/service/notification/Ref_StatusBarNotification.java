package com.calvitia.sdk.reflect.android.service.notification;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.service.notification.StatusBarNotification.
 */
public class Ref_StatusBarNotification {
    public static Class<?> TYPE = RefClass.load(Ref_StatusBarNotification.class, "android.service.notification.StatusBarNotification");
    public static FieldDef<Integer> id;
    public static FieldDef<String> tag;
}
