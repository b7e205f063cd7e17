/*
 * Wraps the shared DiabloAbilityHandler as a kit ability. A Builder stores a bridge source, and
 * every built instance keeps a reference to it. On execution the instance sends the source,
 * request and callback to the handler and returns its result directly to the kit.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityBizUtLog extends AKBaseAbility {

    public static final String API_NAME = "bizLog";

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The param is ignored, and each new instance reuses the builder's single bridge source.
         */
        @Override
        public DiabloAbilityBizUtLog build(Object param) {
            return new DiabloAbilityBizUtLog(bridgeSource);
        }
    }

    /**
     * Which bridge runs depends on the request's api name, and the context argument is not passed
     * along.
     */
    @Override
    public AbilityResult onExecuteWithData(AbilityData abilityRequest, AbilityContext abilityContext, AKIAbilityCallback abilityCallback) {
        return DiabloAbilityHandler.execute(abilityBridgeSource, abilityRequest, abilityCallback);
    }

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * The constructor is private, so instances come only through Builder.
     */
    private DiabloAbilityBizUtLog(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

}
