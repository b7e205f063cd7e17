/*
 * Implements the "openWindow" ability: before delegating to DiabloAbilityHandler.execute, it may
 * rewrite the "url" parameter in place. The rewrite appends an spm query value built from the
 * bridge source's page values and the optional spm_c and spm_d parameters. The handler receives
 * the same AbilityData object, so it sees the rewritten url.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import abilitycore.AbilityContext;
import abilitycore.AbilityData;
import abilitycore.AbilityResult;

public class DiabloAbilityOpenWindow extends AKBaseAbility {

    public static final String API_NAME = "openWindow";
    private final IAbilityBridgeSource abilityBridgeSource;

    /**
     * Builds instances that share one bridge source; the build argument is ignored.
     */
    public static class Builder implements AKIBuilderAbility {

        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        @NonNull
        @Override
        public DiabloAbilityOpenWindow build(@Nullable Object o) {
            return new DiabloAbilityOpenWindow(bridgeSource);
        }

    }

    private DiabloAbilityOpenWindow(@NonNull IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    @NonNull
    @Override
    public AbilityResult onExecuteWithData(@NonNull AbilityData data, @NonNull AbilityContext context, @Nullable AKIAbilityCallback callback) {
        JSONObject params = data.getParams();
        String url = params == null ? null : data.getParams().getString("url");
        // A null params object or an empty url skips the rewrite, and the data goes to the handler
        // untouched.
        if (!TextUtils.isEmpty(url)) {
            String spmC = data.getParams() == null ? null : data.getParams().getString("spm_c");
            String spmD = data.getParams() == null ? null : data.getParams().getString("spm_d");
            String pageSpm = abilityBridgeSource.getPageName();
            // Despite its name, pageSpm holds getPageName(); when that is empty, no spm is
            // appended.
            if (!TextUtils.isEmpty(pageSpm)) {
                // Appends the spm tracking path: pageSpm.pageName.spmC.spmD
                StringBuilder sb = new StringBuilder(abilityBridgeSource.getPageSpm()).append(".").append(pageSpm).append(".").append(TextUtils.isEmpty(spmC) ? "0" : spmC).append(".")
                    .append(TextUtils.isEmpty(spmD) ? "0" : spmD);
                // Example: url "page?a=1", getPageSpm() "s", page name "home", spm_c "c" and no
                // spm_d give "page?a=1&spm=s.home.c.0"; a url without "?" gets "?spm=" instead.
                if (url.contains("?")) {
                    url = url + "&spm=" + sb;
                } else {
                    url = url + "?spm=" + sb;
                }
                data.getParams().put("url", url);
            }
        }
        return DiabloAbilityHandler.execute(abilityBridgeSource, data, callback);
    }

}
