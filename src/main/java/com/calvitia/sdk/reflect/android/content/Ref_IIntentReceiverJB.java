package com.calvitia.sdk.reflect.android.content;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.IIntentReceiver.
 */
public class Ref_IIntentReceiverJB {
    public static Class<?> TYPE = RefClass.load(Ref_IIntentReceiverJB.class, "android.content.IIntentReceiver");
    @ParamNames({"android.content.Intent", "int", "java.lang.String", "android.os.Bundle", "boolean", "boolean", "int"})
    public static MethodDef<Object> performReceive;
}
