/*
 * Wraps DiabloAbilityHandler as a kit ability. A Builder holds one bridge source and gives it to
 * each instance it builds. onExecuteWithData then passes that source, the incoming request and the
 * callback to the shared handler and returns whatever result it produces.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityAvailableMethod extends AKBaseAbility {

    public static final String API_NAME = "getAvailableMethod";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * Each call returns a fresh instance, and the param argument has no effect on it.
         */
        @Override
        public DiabloAbilityAvailableMethod build(Object param) {
            return new DiabloAbilityAvailableMethod(bridgeSource);
        }
    }

    /**
     * The request's own api name decides which bridge handler runs, and the ability context is
     * dropped here.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so instances are made only through the nested Builder.
     */
    private DiabloAbilityAvailableMethod(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
