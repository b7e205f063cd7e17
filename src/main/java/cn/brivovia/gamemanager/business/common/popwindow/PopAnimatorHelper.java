/*
 * Builds the property animators that BasePopWindow runs when a popup appears or is dismissed; each
 * one acts on the PopContent view over 240 ms.
 */
package cn.brivovia.gamemanager.business.common.popwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import popcontent.PopContent;

public class PopAnimatorHelper {

    public enum AnimStyle {
        BOTTOM_ALPHA_IN,
        TOP_ALPHA_IN,
        ALPHA_OUT
    }

    private static Animator createFadeOutAnimator(PopContent contentProvider) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(contentProvider.getView(), "alpha", 1f, 0f);
        oa.setDuration(240);
        return oa;
    }

    /**
     * A null style returns null, which callers treat as no animation; ALPHA_OUT and any unmatched
     * value give the fade-out.
     */
    public static Animator createAnimator(AnimStyle animStyle, PopContent contentProvider) {
        if (animStyle == null) {
            return null;
        }
        switch (animStyle) {
            case TOP_ALPHA_IN:
                return createTopAlphaInAnimator(contentProvider);
            case BOTTOM_ALPHA_IN:
                return createBottomAlphaInAnimator(contentProvider);
            case ALPHA_OUT:
            default:
                return createFadeOutAnimator(contentProvider);
        }
    }

    private static Animator createBottomAlphaInAnimator(PopContent contentProvider) {
        View contentView = contentProvider.getView();

        // Starts the view twice its height below its resting place and slides it to 0 while it
        // fades in. For a 50 px tall view it moves from 100 px to 0, and if the provider reports a
        // height of 0 the view only fades.
        ObjectAnimator oa = ObjectAnimator.ofFloat(contentView, "translationY", contentProvider.getViewHeight() * 2, 0);
        oa.setDuration(240);

        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
        oaAlpha.setDuration(240);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(oaAlpha, oa);

        return set;
    }

    private static Animator createTopAlphaInAnimator(PopContent contentProvider) {
        View contentView = contentProvider.getView();
        // Mirrors the bottom variant: the negative starting offset slides the view down from
        // above.
        ObjectAnimator oa = ObjectAnimator.ofFloat(contentView, "translationY", -contentProvider.getViewHeight() * 2, 0);
        oa.setDuration(240);

        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
        oaAlpha.setDuration(240);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(oaAlpha, oa);

        return set;
    }

}
