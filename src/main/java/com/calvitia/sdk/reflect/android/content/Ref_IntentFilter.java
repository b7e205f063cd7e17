package com.calvitia.sdk.reflect.android.content;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;
import java.util.List;

/**
 * Mirror of android.content.IntentFilter.
 */
public class Ref_IntentFilter {
    public static Class<?> TYPE = RefClass.load(Ref_IntentFilter.class, "android.content.IntentFilter");
    public static FieldDef<List<String>> mCategories;
}
