// Stand-in for the ability kit SDK: a pop-up that slides in from the left and out again.
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.view.View;

import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimation;

public class AKPopLeftInOutAnimation implements IAKPopAnimation {
    private static final long DURATION = 250;

    @Override
    public String animationKey() {
        return "leftInOut";
    }

    @Override
    public void animateIn(View content) {
        content.setTranslationX(-1f * content.getResources().getDisplayMetrics().widthPixels);
        content.setTranslationY(0f * content.getResources().getDisplayMetrics().heightPixels);
        content.setAlpha(1f);
        content.animate().translationX(0).translationY(0).alpha(1f).setDuration(DURATION).start();
    }

    @Override
    public void animateOut(View content, Runnable end) {
        content.animate()
                .translationX(-1f * content.getResources().getDisplayMetrics().widthPixels)
                .translationY(0f * content.getResources().getDisplayMetrics().heightPixels)
                .alpha(1f).setDuration(DURATION).withEndAction(end).start();
    }
}
