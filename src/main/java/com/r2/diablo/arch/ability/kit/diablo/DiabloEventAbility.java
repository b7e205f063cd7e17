/*
 * Turns an incoming event description into a nested ability call: it reads params.eventInfo.action
 * and params.eventInfo.params and repackages them as {type, params}. That input runs through an
 * AbilityEngine stored on the bridge's source view. The engine is created on first use and kept in
 * the view's tag, so later events from the same view run on one engine. When no action is present,
 * the call finishes at once with an AKAbilityFinishedResult.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.ability.R;
import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityEngine;
import abilitycore.AbilityResult;

import contextutil.ContextUtils;

import log.Logger2;

public class DiabloEventAbility extends AKBaseAbility {

    private static final String TAG = "DiabloAbilityEvent";
    /**
     * Public numeric constant that this class does not read.
     */
    public static final long DIABLOEVENT = 6677349506738662744L;
    private final IAbilityBridgeSource abilityBridgeSource;

    public static class Builder implements AKIBuilderAbility {

        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        @NonNull
        @Override
        public DiabloEventAbility build(@Nullable Object o) {
            return new DiabloEventAbility(bridgeSource);
        }

    }

    private DiabloEventAbility(@NonNull IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    @NonNull
    @Override
    public AbilityResult onExecuteWithData(@NonNull AbilityData data, @NonNull AbilityContext context, @Nullable AKIAbilityCallback callback) {
        // The raw data is logged in full and is later read for its "callback" object.
        JSONObject kitData = data == null ? null : data.getRawData();
        Logger2.log(TAG + " execute input " + kitData);

        JSONObject input = data == null ? null : data.getParams();
        JSONObject eventInfo = input == null ? null : input.getJSONObject("eventInfo");
        String action = eventInfo == null ? null : eventInfo.getString("action");
        // A missing params object, a missing eventInfo, a missing action or an empty action all
        // lead to the finished result below.
        if (!TextUtils.isEmpty(action)) {
            JSONObject callbackInfo = kitData.getJSONObject("callback");
            JSONObject eventInfoParams = eventInfo.getJSONObject("params");
            JSONObject eventInfoInput = new JSONObject();
            // Example: eventInfo {"action":"x","params":{"k":1}} becomes the input
            // {"type":"x","params":{"k":1}}.
            eventInfoInput.put("type", action);
            eventInfoInput.put("params", eventInfoParams);
            AbilityData inputData = new AbilityData(eventInfoInput);
            View sourceView = abilityBridgeSource.getBridgeSource().getSourceView();
            // The ability engine is cached on the source view and reused across events
            Object tag = sourceView.getTag(R.id.tak_pop_ability_engine_tag);
            // Any other object stored under this tag is treated as absent and overwritten with a
            // new engine.
            AbilityEngine abilityEngine = tag instanceof AbilityEngine ? (AbilityEngine) tag : null;
            if (abilityEngine == null) {
                abilityEngine = new AbilityEngine();
                sourceView.setTag(R.id.tak_pop_ability_engine_tag, abilityEngine);
            }
            AKUIAbilityRuntimeContext abilityRuntimeContext = new AKUIAbilityRuntimeContext();
            abilityRuntimeContext.setContext(ContextUtils.resolveContext(abilityBridgeSource.getContext()));
            abilityRuntimeContext.setView(abilityBridgeSource.getBridgeSource().getSourceView());
            abilityRuntimeContext.setAbilityEngine(abilityEngine);
            // The caller's callback is passed on only when the raw data carries a "callback"
            // object; otherwise the engine runs with a null callback.
            return abilityEngine.execute(inputData, abilityRuntimeContext, callbackInfo == null ? null : callback);
        } else {
            return new AKAbilityFinishedResult();
        }
    }


}
