/*
 * Exposes a kit ability that routes all execution through DiabloAbilityHandler. A Builder holds a
 * bridge source and creates a new instance carrying it on every build. Executing the ability
 * forwards that source, the request and the callback, and returns the handler's result without
 * change.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityHideActionBar extends AKBaseAbility {

    public static final String API_NAME = "hideActionBar";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The param value is ignored, and every instance from this builder shares its bridge
         * source.
         */
        @Override
        public DiabloAbilityHideActionBar build(Object param) {
            return new DiabloAbilityHideActionBar(bridgeSource);
        }
    }

    /**
     * Routing is driven by the request's api name, and the ability context is not passed on.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so instances are created only through the nested Builder.
     */
    private DiabloAbilityHideActionBar(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
