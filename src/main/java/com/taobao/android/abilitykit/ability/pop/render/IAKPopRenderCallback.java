package com.taobao.android.abilitykit.ability.pop.render;

import android.view.View;

import errors.RenderError;

/** Result of building a pop-up's content. */
public interface IAKPopRenderCallback {
    void onRenderSuccess(View contentView);

    void onRenderFailed(RenderError error, Object extra);
}
