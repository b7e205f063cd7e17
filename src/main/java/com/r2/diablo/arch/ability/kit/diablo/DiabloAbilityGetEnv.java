/*
 * Adapts DiabloAbilityHandler into a kit ability. The Builder stores a bridge source and creates a
 * new instance holding it on each build. On execution the source, the request and the callback go
 * to the handler, and its result is returned as is.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityGetEnv extends AKBaseAbility {

    public static final String API_NAME = "getEnv";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The param argument has no effect, and instances share the builder's bridge source.
         */
        @Override
        public DiabloAbilityGetEnv build(Object param) {
            return new DiabloAbilityGetEnv(bridgeSource);
        }
    }

    /**
     * The request's own api name picks the bridge handler, and the context is never used.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so instances are obtained through the Builder.
     */
    private DiabloAbilityGetEnv(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
