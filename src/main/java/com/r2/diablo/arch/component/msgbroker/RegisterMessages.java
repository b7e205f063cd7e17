package com.r2.diablo.arch.component.msgbroker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Message ids a BaseController handles. MsgBrokerFacade routes each of them to the controller.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterMessages {

    String[] value() default {};

}
