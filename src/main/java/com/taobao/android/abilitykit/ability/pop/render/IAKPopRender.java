package com.taobao.android.abilitykit.ability.pop.render;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/** Builds the content of a pop-up. */
public interface IAKPopRender<P, C> {
    void onCreateView(C abilityRuntimeContext, P params, View viewAttachTo, IAKPopRenderCallback callback);

    void onViewDetached(View contentView);

    void onSizeChanged(int width, int height);

    boolean canContentViewScrollVertically(View contentView, int direction);

    void onBlockClose(JSONObject params);
}
