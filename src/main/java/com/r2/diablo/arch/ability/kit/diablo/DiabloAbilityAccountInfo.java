/*
 * Adapts a kit ability to DiabloAbilityHandler. The Builder captures a bridge source, and each
 * build creates a new instance that holds it. Every execution forwards the request and callback
 * together with that source and returns the handler's result unchanged.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityAccountInfo extends AKBaseAbility {

    public static final String API_NAME = "getAccountInfo";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The build parameter is ignored, so every instance from one builder shares the same
         * bridge source.
         */
        @Override
        public DiabloAbilityAccountInfo build(Object param) {
            return new DiabloAbilityAccountInfo(bridgeSource);
        }
    }

    /**
     * Routing uses the api name carried inside the request, and the context argument is not passed
     * on.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so only code in this class, here the Builder, can create an
     * instance.
     */
    private DiabloAbilityAccountInfo(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
