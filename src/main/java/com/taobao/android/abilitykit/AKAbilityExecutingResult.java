package com.taobao.android.abilitykit;

import abilitycore.UpdateInfo;

/** The ability still runs; the answer comes through its callback. */
public class AKAbilityExecutingResult extends UpdateInfo {

    public AKAbilityExecutingResult() {
        super(null);
    }

    @Override
    public boolean isExecuting() {
        return true;
    }
}
