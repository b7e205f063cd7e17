package com.taobao.android.abilitykit.ability.pop.render;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopBottomInOutAnimation;

import errors.RenderError;

/**
 * The default pop-up frame: a dimmed full-screen layer with the content at its bottom, sliding in
 * and out from the bottom. Tapping the dimmed area dismisses the pop-up.
 */
public class AKPopContainer<P, C> implements IAKPopContainer<P, C> {
    private final Context context;
    private final IAKPopAnimation animation = new AKPopBottomInOutAnimation();
    private FrameLayout root;
    private FrameLayout content;
    private Callback callback;
    private IAKPopRender<P, C> render;

    public AKPopContainer(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(C abilityRuntimeContext, P params, View viewAttachTo, Callback callback, IAKPopRender<P, C> render) {
        this.callback = callback;
        this.render = render;
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDismissAnimation();
            }
        });
        content = new FrameLayout(context);
        content.setClickable(true);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        render.onCreateView(abilityRuntimeContext, params, viewAttachTo, new IAKPopRenderCallback() {
            @Override
            public void onRenderSuccess(View contentView) {
                if (contentView.getParent() instanceof ViewGroup) ((ViewGroup) contentView.getParent()).removeView(contentView);
                content.addView(contentView);
                animation.animateIn(content);
            }

            @Override
            public void onRenderFailed(RenderError error, Object extra) {
                doDismissAnimation();
            }
        });
        return root;
    }

    @Override
    public void doDismissAnimation() {
        if (content == null) {
            if (callback != null) callback.onDismissAnimationEnd();
            return;
        }
        animation.animateOut(content, new Runnable() {
            @Override
            public void run() {
                if (render != null && content.getChildCount() > 0) render.onViewDetached(content.getChildAt(0));
                if (callback != null) callback.onDismissAnimationEnd();
            }
        });
    }

    @Override
    public void changeSize(float widthRate, float heightRate) {
        if (content == null) return;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        if (widthRate > 0) lp.width = (int) (w * widthRate);
        if (heightRate > 0) lp.height = (int) (h * heightRate);
        content.setLayoutParams(lp);
        if (render != null) render.onSizeChanged(lp.width, lp.height);
    }
}
