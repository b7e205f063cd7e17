/*
 * Adapts DiabloAbilityHandler to the kit's ability interface. The Builder retains a bridge source
 * and attaches it to each instance it builds. Executing the ability forwards the request and
 * callback along with that source and returns the handler's outcome without change.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityBizLog extends AKBaseAbility {

    public static final String API_NAME = "bizLog";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The build argument is ignored, and the builder's bridge source is shared by all its
         * instances.
         */
        @Override
        public DiabloAbilityBizLog build(Object param) {
            return new DiabloAbilityBizLog(bridgeSource);
        }
    }

    /**
     * The handler selects its bridge by the request's api name, and the context is not forwarded.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so instances come only from the Builder.
     */
    private DiabloAbilityBizLog(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
