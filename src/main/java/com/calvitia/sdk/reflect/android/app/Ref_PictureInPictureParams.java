package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.PictureInPictureParams.
 */
public class Ref_PictureInPictureParams {
    public static Class<?> TYPE = RefClass.load(Ref_PictureInPictureParams.class, "android.app.PictureInPictureParams");
    public static FieldDef<Object> mUserActions;
}
