/*
 * Acts as a kit ability that forwards each execution to DiabloAbilityHandler. Its Builder captures
 * a bridge source and gives it to every instance it builds. The request, the callback and that
 * source are passed on, and the handler's result is returned directly.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityGoBack extends AKBaseAbility {

    public static final String API_NAME = "goBack";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The build argument is ignored, so one builder's instances share its bridge source.
         */
        @Override
        public DiabloAbilityGoBack build(Object param) {
            return new DiabloAbilityGoBack(bridgeSource);
        }
    }

    /**
     * The api name inside the request, not this class, decides routing, and the context is
     * dropped.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so only Builder constructs instances.
     */
    private DiabloAbilityGoBack(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
