package abilitycore;

import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext;

/**
 * Where an ability runs, as the engine hands it to the ability: context, source view and engine.
 */
public class AbilityContext extends AKUIAbilityRuntimeContext {

    public AbilityContext() {
    }

    public AbilityContext(AKUIAbilityRuntimeContext from) {
        if (from != null) {
            setContext(from.getContext());
            setView(from.getView());
            setAbilityEngine(from.getAbilityEngine());
        }
    }
}
