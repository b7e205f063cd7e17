/*
 * Exposes a kit ability that routes every execution through DiabloAbilityHandler. A Builder keeps
 * the bridge source and gives it to each new instance. When the kit executes the ability, the
 * stored source, the request and the callback are forwarded, and the handler's result is returned.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityBizErrorLog extends AKBaseAbility {

    public static final String API_NAME = "bizErrorReport";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * param is not used, and all instances from one builder share its bridge source.
         */
        @Override
        public DiabloAbilityBizErrorLog build(Object param) {
            return new DiabloAbilityBizErrorLog(bridgeSource);
        }
    }

    /**
     * The api name used for routing comes from the request itself, and the context argument is
     * discarded.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so only the Builder creates instances.
     */
    private DiabloAbilityBizErrorLog(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
