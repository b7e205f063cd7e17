package com.taobao.android.abilitykit;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

/**
 * One ability of the kit: runs its data in a context and answers a result, or later through the
 * callback.
 */
public abstract class AKBaseAbility {

    public AbilityResult execute(AbilityData data, AbilityContext context, AKIAbilityCallback callback) {
        try {
            return onExecuteWithData(data, context, callback);
        } catch (Exception e) {
            return new AKAbilityErrorResult(new ability.AbilityError(-1, String.valueOf(e.getMessage())), false);
        }
    }

    protected abstract AbilityResult onExecuteWithData(AbilityData data, AbilityContext context, AKIAbilityCallback callback);
}
