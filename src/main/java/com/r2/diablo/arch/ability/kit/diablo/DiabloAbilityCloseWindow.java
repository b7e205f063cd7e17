/*
 * Exposes a kit ability that delegates every call to DiabloAbilityHandler. A Builder keeps one
 * bridge source and gives it to each instance it creates. Each execution passes that source with
 * the request and callback to the handler and returns its result.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityCloseWindow extends AKBaseAbility {

    public static final String API_NAME = "closeWindow";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * param is ignored, and the builder's bridge source is shared across all its instances.
         */
        @Override
        public DiabloAbilityCloseWindow build(Object param) {
            return new DiabloAbilityCloseWindow(bridgeSource);
        }
    }

    /**
     * Routing uses the api name inside the request, and the ability context argument is not
     * forwarded.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, leaving Builder as the only creator.
     */
    private DiabloAbilityCloseWindow(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
