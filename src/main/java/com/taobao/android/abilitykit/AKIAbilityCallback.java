package com.taobao.android.abilitykit;

import abilitycore.AbilityResult;

/** The later answer of an ability that returned an executing result; type is "success" or "failure". */
public interface AKIAbilityCallback {

    void callback(String type, AbilityResult result);
}
