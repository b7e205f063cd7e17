package com.r2.diablo.arch.component.maso.core;

/**
 * The gateway SDK is used before it was set up.
 */
public class InitException extends RuntimeException {

    public InitException(String message) {
        super(message);
    }
}
