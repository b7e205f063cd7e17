package com.r2.diablo.arch.componnent.gundamx.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the notifications a fragment that implements INotify receives while it lives; BaseFragment
 * registers them in onCreate and removes them in onDestroy.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterNotifications {
    String[] value();
}
