/*
 * Provides a kit ability whose only work is forwarding to DiabloAbilityHandler. The Builder
 * captures a bridge source, and every instance it builds keeps that source. Each onExecuteWithData
 * call hands the source, request and callback to the handler and returns its result directly.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityBindThirdApp extends AKBaseAbility {

    public static final String API_NAME = "bindThirdAccount";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The param argument is ignored, so each instance from this builder reuses its single
         * bridge source.
         */
        @Override
        public DiabloAbilityBindThirdApp build(Object param) {
            return new DiabloAbilityBindThirdApp(bridgeSource);
        }
    }

    /**
     * Which handler answers is decided by the request's api name, and the context parameter is
     * never read.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, leaving the nested Builder as the way to obtain instances.
     */
    private DiabloAbilityBindThirdApp(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
