package com.taobao.android.abilitykit;

import abilitycore.AbilityResult;

/** The ability still runs; the answer comes through its callback. */
public class AKAbilityExecutingResult extends AbilityResult {

    public AKAbilityExecutingResult() {
        super(null);
    }

    @Override
    public boolean isExecuting() {
        return true;
    }
}
