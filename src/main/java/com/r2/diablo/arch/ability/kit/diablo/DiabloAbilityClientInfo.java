/*
 * Provides a kit ability that forwards all work to DiabloAbilityHandler. The Builder captures a
 * bridge source and passes it into each new instance. When executed, the instance hands the
 * source, the request and the callback to the handler and returns the result unchanged.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityClientInfo extends AKBaseAbility {

    public static final String API_NAME = "getClientInfo";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The build parameter is unused, so every instance from this builder shares its bridge
         * source.
         */
        @Override
        public DiabloAbilityClientInfo build(Object param) {
            return new DiabloAbilityClientInfo(bridgeSource);
        }
    }

    /**
     * The handler routes by the api name held in the request, and the context is dropped.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so construction happens only via the nested Builder.
     */
    private DiabloAbilityClientInfo(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
