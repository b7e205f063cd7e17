/*
 * Tells whether an object is an instance of the hidden RemoteViews inner class ReflectionAction.
 * That class is looked up once by name in a static initializer. If it cannot be loaded, the field
 * stays null and isReflectionAction returns false for any object.
 */
package com.calvitia.sdk.hook;

import android.widget.RemoteViews;

public class RemoteViewsReflection {
    public static final int VALUE_1 = 1;
    public static final int VALUE_10 = 10;
    public static final int VALUE_11 = 11;
    public static final int VALUE_12 = 12;
    public static final int VALUE_13 = 13;
    public static final int VALUE_14 = 14;
    public static final int VALUE_15 = 15;
    public static final int VALUE_16 = 16;
    public static final int VALUE_2 = 2;
    public static final int VALUE_2_ALIAS = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
    public static final int VALUE_8 = 8;
    public static final int VALUE_9 = 9;
    private static Class reflectionActionClass = null;
    private static final String REFLECTION_ACTION_CLASS_NAME = "ReflectionAction";
    static {
        // Hidden inner class of RemoteViews, looked up by name
        try {
            // Nested classes are loaded by binary name, giving
            // android.widget.RemoteViews$ReflectionAction.
            reflectionActionClass = Class.forName(RemoteViews.class.getName() + "$" + REFLECTION_ACTION_CLASS_NAME);
        } catch (ClassNotFoundException e) {

        }
    }


    public static boolean isReflectionAction(Object mAction) {
        // The null check covers a failed lookup. Class.isInstance also returns false for a null
        // argument.
        return reflectionActionClass != null &&  reflectionActionClass.isInstance(mAction);
    }

}
