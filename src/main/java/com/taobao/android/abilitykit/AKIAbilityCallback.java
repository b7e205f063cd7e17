package com.taobao.android.abilitykit;

import abilitycore.UpdateInfo;

/** The later answer of an ability that returned an executing result; type is "success" or "failure". */
public interface AKIAbilityCallback {

    void callback(String type, UpdateInfo result);
}
