// Stand-in for the ability kit SDK: where an ability runs (context, source view and its engine).
package com.taobao.android.abilitykit;

import android.content.Context;
import android.view.View;

public class AKUIAbilityRuntimeContext {
    private Context context;
    private View view;
    private Object abilityEngine;

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public View getView() { return view; }
    public void setView(View view) { this.view = view; }
    public Object getAbilityEngine() { return abilityEngine; }
    public void setAbilityEngine(Object abilityEngine) { this.abilityEngine = abilityEngine; }
}
