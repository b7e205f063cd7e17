package com.taobao.android.abilitykit;

/** Makes an ability for each call. */
public interface AKIBuilderAbility {

    AKBaseAbility build(Object param);
}
