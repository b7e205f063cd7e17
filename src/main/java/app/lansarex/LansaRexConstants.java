/*
 * Holds the two class-loader mode values, 1 and 2, and a marker for int parameters that take them.
 */
package app.lansarex;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LansaRexConstants {

    /**
     * 每个模块都有一个独立的 classLoader
     */
    public static final int MULTIPLE_CLASSLOADER = 1;

    /**
     * 多个模块使用同一个 classLoader
     */
    public static final int SINGLE_CLASSLOADER = 2;

    /**
     * Has source retention, so the marker is for tooling only and is gone at run time.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClassLoaderModeDef {}

}
