// Stand-in for the ability kit SDK: a pop-up that fades in and out.
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.view.View;

import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimation;

public class AKPopFadeInOutAnimation implements IAKPopAnimation {
    private static final long DURATION = 250;

    @Override
    public String animationKey() {
        return "fadeInOut";
    }

    @Override
    public void animateIn(View content) {
        content.setTranslationX(0f * content.getResources().getDisplayMetrics().widthPixels);
        content.setTranslationY(0f * content.getResources().getDisplayMetrics().heightPixels);
        content.setAlpha(0f);
        content.animate().translationX(0).translationY(0).alpha(1f).setDuration(DURATION).start();
    }

    @Override
    public void animateOut(View content, Runnable end) {
        content.animate()
                .translationX(0f * content.getResources().getDisplayMetrics().widthPixels)
                .translationY(0f * content.getResources().getDisplayMetrics().heightPixels)
                .alpha(0f).setDuration(DURATION).withEndAction(end).start();
    }
}
