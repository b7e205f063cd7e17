// Stand-in for the Taobao UI kit's TImageView: an ImageView that features can be added to, kept by
// class. A shape feature reshapes each drawable shown, again when the view's size changes.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.List;

import feature.ViewFeature;

public class TImageView extends ImageView {
    private final List<ViewFeature<? super ImageView>> features = new ArrayList<>();
    private Drawable sourceDrawable;

    public TImageView(Context context) {
        this(context, null);
    }

    public TImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean addFeature(ViewFeature<? super ImageView> feature) {
        if (feature == null || features.contains(feature)) return false;
        features.add(feature);
        feature.setHost(this);
        if (feature instanceof ImageShapeFeature) reshape();
        return true;
    }

    public ViewFeature<? super ImageView> findFeature(Class<? extends ViewFeature<? super ImageView>> featureClass) {
        for (ViewFeature<? super ImageView> f : features) {
            if (f.getClass() == featureClass) return f;
        }
        return null;
    }

    public boolean removeFeature(Class<? extends ViewFeature<? super ImageView>> featureClass) {
        ViewFeature<? super ImageView> f = findFeature(featureClass);
        if (f == null) return false;
        features.remove(f);
        if (f instanceof ImageShapeFeature) reshape();
        return true;
    }

    public void clearFeatures() {
        features.clear();
        reshape();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        sourceDrawable = drawable;
        super.setImageDrawable(shape(drawable));
    }

    @Override
    public void setImageResource(int resId) {
        sourceDrawable = null;
        super.setImageResource(resId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reshape();
    }

    private void reshape() {
        if (sourceDrawable != null) super.setImageDrawable(shape(sourceDrawable));
    }

    private Drawable shape(Drawable drawable) {
        if (features == null) return drawable; // called from ImageView's constructor
        for (ViewFeature<? super ImageView> f : features) {
            if (f instanceof ImageShapeFeature) drawable = ((ImageShapeFeature) f).wrapImageDrawable(drawable);
        }
        return drawable;
    }
}
