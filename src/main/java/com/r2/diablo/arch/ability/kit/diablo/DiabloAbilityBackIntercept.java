/*
 * Acts as a thin kit ability that delegates to DiabloAbilityHandler. Its Builder stores a bridge
 * source and creates a new instance holding it on each build. At execution the request, the
 * callback and the stored source go to the handler, and its result is returned as is.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityBackIntercept extends AKBaseAbility {

    public static final String API_NAME = "goBack";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The param value is unused, and all built instances share this builder's bridge source.
         */
        @Override
        public DiabloAbilityBackIntercept build(Object param) {
            return new DiabloAbilityBackIntercept(bridgeSource);
        }
    }

    /**
     * Dispatch depends on the api name inside the request, and the context argument is not
     * forwarded.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so construction goes through Builder.
     */
    private DiabloAbilityBackIntercept(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
