package abilitycore;

import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext;

import java.util.HashMap;
import java.util.Map;

import ability.AbilityError;

/**
 * Runs abilities by the api name in their data ("type"), built from the builder registered under it.
 */
public class AbilityEngine {

    private final Map<String, AKIBuilderAbility> builders = new HashMap<>();

    public void registerAbility(String apiName, AKIBuilderAbility builder) {
        builders.put(apiName, builder);
    }

    public AbilityResult execute(AbilityData data, AKUIAbilityRuntimeContext runtimeContext, AKIAbilityCallback callback) {
        String apiName = data.getApiName();
        AKIBuilderAbility builder = apiName == null ? null : builders.get(apiName);
        AKBaseAbility ability = builder == null ? null : builder.build(null);
        if (ability == null) {
            return new AKAbilityErrorResult(new AbilityError(-1, "no ability for " + apiName), false);
        }
        AbilityContext context = runtimeContext instanceof AbilityContext
                ? (AbilityContext) runtimeContext : new AbilityContext(runtimeContext);
        if (context.getAbilityEngine() == null) {
            context.setAbilityEngine(this);
        }
        return ability.execute(data, context, callback);
    }
}
