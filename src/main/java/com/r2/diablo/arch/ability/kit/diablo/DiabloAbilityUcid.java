/*
 * Defines the "getUCID" ability, which does nothing itself beyond forwarding each call and its
 * bridge source to DiabloAbilityHandler.execute.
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

public class DiabloAbilityUcid extends AKBaseAbility {

    public static final String API_NAME = "getUCID";
    /**
     * Final and set once from Builder.
     */
    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * Keeps one bridge source and binds every instance it builds to it; build ignores its
     * parameter.
     */
    public static class Builder implements AKIBuilderAbility {

        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        @NonNull
        @Override
        public DiabloAbilityUcid build(@Nullable Object o) {
            return new DiabloAbilityUcid(bridgeSource);
        }

    }

    /**
     * Private, so instances are only created through Builder.
     */
    private DiabloAbilityUcid(@NonNull IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    @NonNull
    @Override
    public AbilityResult onExecuteWithData(@NonNull AbilityData data, @NonNull AbilityContext context, @Nullable AKIAbilityCallback callback) {
        // Data and callback pass through unchanged, the AbilityContext is dropped, and the
        // handler's result is returned.
        return DiabloAbilityHandler.execute(abilityBridgeSource, data, callback);
    }

}
