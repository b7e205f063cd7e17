package com.taobao.android.abilitykit.ability.pop.render;

import android.view.View;

/** The frame around a pop-up's content: shows it, resizes it and animates it away. */
public interface IAKPopContainer<P, C> {
    interface Callback {
        void onDismissAnimationEnd();
    }

    View onCreateView(C abilityRuntimeContext, P params, View viewAttachTo, Callback callback, IAKPopRender<P, C> render);

    void doDismissAnimation();

    /** sizes the content to the given share of the screen (0..1; 0 leaves a side as it is) */
    void changeSize(float widthRate, float heightRate);
}
