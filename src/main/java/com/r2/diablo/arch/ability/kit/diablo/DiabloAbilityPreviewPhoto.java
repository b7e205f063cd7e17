/*
 * Declares the photo preview ability and its Builder, which carry one IAbilityBridgeSource from
 * construction into each DiabloAbilityHandler.execute call.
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
 * Ability registered as "previewPhoto"; each call is passed unchanged to DiabloAbilityHandler with
 * its bridge source.
 */
public class DiabloAbilityPreviewPhoto extends AKBaseAbility {
    /**
     * Public name constant; nothing in this class reads it.
     */
    public static final String API_NAME = "previewPhoto";

    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * Every instance built shares the bridge source given to this builder; build ignores its
     * Object argument.
     */
    public static class Builder implements AKIBuilderAbility {

        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        @NonNull
        @Override
        public DiabloAbilityPreviewPhoto build(@Nullable Object o) {
            return new DiabloAbilityPreviewPhoto(bridgeSource);
        }

    }

    /**
     * Private, so instances are obtained through Builder.
     */
    private DiabloAbilityPreviewPhoto(@NonNull IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    @NonNull
    @Override
    public AbilityResult onExecuteWithData(@NonNull AbilityData data, @NonNull AbilityContext context, @Nullable AKIAbilityCallback callback) {
        // The AbilityContext parameter is not used; the handler's AbilityResult is returned
        // directly.
        return DiabloAbilityHandler.execute(abilityBridgeSource, data, callback);
    }
}
