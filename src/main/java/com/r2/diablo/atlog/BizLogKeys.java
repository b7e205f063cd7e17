package com.r2.diablo.atlog;

/**
 * Key names of the fields that every biz log carries.
 */
public interface BizLogKeys {

    String KEY_ACTION = "ac_action";

    String KEY_TIME = "ac_time";
}
