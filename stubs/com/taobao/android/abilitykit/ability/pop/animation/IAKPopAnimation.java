// Stand-in for the ability kit SDK: how a pop-up enters and leaves.
package com.taobao.android.abilitykit.ability.pop.animation;

import android.view.View;

public interface IAKPopAnimation {
    String animationKey();

    void animateIn(View content);

    /** animates out, then runs end */
    void animateOut(View content, Runnable end);
}
