/*
 * Declares the ability class and a Builder that binds one IAbilityBridgeSource into each instance
 * it creates, for use when the ability executes.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

/**
 * Ability registered with API name "getCache"; every call goes unchanged to DiabloAbilityHandler
 * with the bridge source.
 */
public class DiabloAbilitygetCache extends AKBaseAbility {

    /**
     * Public name constant, not read within this class.
     */
    public static final String API_NAME = "getCache";
    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * build returns a new instance per call and ignores its Object argument.
     */
    public static class Builder implements AKIBuilderAbility {

        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        @NonNull
        @Override
        public DiabloAbilitygetCache build(@Nullable Object o) {
            return new DiabloAbilitygetCache(bridgeSource);
        }

    }

    /**
     * Private, so outside code uses Builder.
     */
    private DiabloAbilitygetCache(@NonNull IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    @NonNull
    @Override
    public AbilityResult onExecuteWithData(@NonNull AbilityData data, @NonNull AbilityContext context, @Nullable AKIAbilityCallback callback) {
        // The AbilityContext argument is not passed on; the handler's AbilityResult is returned
        // directly.
        return DiabloAbilityHandler.execute(abilityBridgeSource, data, callback);
    }

}
