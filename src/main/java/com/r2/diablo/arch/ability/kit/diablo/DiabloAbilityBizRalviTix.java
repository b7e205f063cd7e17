/*
 * Serves as a kit ability whose execution is fully delegated to DiabloAbilityHandler. Its Builder
 * holds a bridge source and creates a new instance carrying it on every build. Each request, its
 * callback and that source go to the handler, whose result is returned.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityBizRalviTix extends AKBaseAbility {

    public static final String API_NAME = "bizLog";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The param value plays no part, and all built instances share one bridge source.
         */
        @Override
        public DiabloAbilityBizRalviTix build(Object param) {
            return new DiabloAbilityBizRalviTix(bridgeSource);
        }
    }

    /**
     * Routing follows the api name inside the request, and the ability context is left unused.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so the nested Builder is the path to new instances.
     */
    private DiabloAbilityBizRalviTix(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
