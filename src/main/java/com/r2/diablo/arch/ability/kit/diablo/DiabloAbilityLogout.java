/*
 * Exposes the "logout" ability; each execution is delegated to DiabloAbilityHandler.execute with
 * the bridge source the Builder supplied.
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

public class DiabloAbilityLogout extends AKBaseAbility {

    public static final String API_NAME = "logout";
    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * Each build call returns a new instance sharing this builder's bridge source; its Object
     * argument is not used.
     */
    public static class Builder implements AKIBuilderAbility {

        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        @NonNull
        @Override
        public DiabloAbilityLogout build(@Nullable Object o) {
            return new DiabloAbilityLogout(bridgeSource);
        }

    }

    /**
     * Private, so instances are made through Builder, which passes in its stored source.
     */
    private DiabloAbilityLogout(@NonNull IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    @NonNull
    @Override
    public AbilityResult onExecuteWithData(@NonNull AbilityData data, @NonNull AbilityContext context, @Nullable AKIAbilityCallback callback) {
        // Passes data and callback straight through; the AbilityContext is not used here, and
        // whatever the handler returns becomes this ability's result.
        return DiabloAbilityHandler.execute(abilityBridgeSource, data, callback);
    }

}
