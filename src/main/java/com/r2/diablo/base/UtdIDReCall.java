package com.r2.diablo.base;

/**
 * Gives the device's UtdID each time the options are asked for it.
 */
public interface UtdIDReCall {

    String getUtdID();
}
