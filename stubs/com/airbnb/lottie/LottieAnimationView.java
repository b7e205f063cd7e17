// Stand-in for Airbnb Lottie's LottieAnimationView: an ImageView showing a LottieDrawable. It loads
// a composition from an asset or raw resource (also from the lottie_* XML attributes), plays,
// pauses, reverses and repeats it through the drawable's animator and tells the listeners; the
// frames themselves are not rendered.
package com.airbnb.lottie;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class LottieAnimationView extends ImageView {
    private static final String TAG = "LottieAnimationView";
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final LottieDrawable lottieDrawable = new LottieDrawable();
    private final Set<LottieOnCompositionLoadedListener> loadedListeners = new HashSet<>();
    private LottieComposition composition;
    private String imageAssetsFolder;
    private boolean playOnLoad;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        imageAssetsFolder = attrs.getAttributeValue(NS, "lottie_imageAssetsFolder");
        if (attrs.getAttributeBooleanValue(NS, "lottie_loop", false)) {
            setRepeatCount(-1);
        }
        int repeatCount = attrs.getAttributeIntValue(NS, "lottie_repeatCount", 0);
        if (repeatCount != 0) {
            setRepeatCount(repeatCount);
        }
        float speed = attrs.getAttributeFloatValue(NS, "lottie_speed", 1f);
        if (speed != 1f) {
            setSpeed(speed);
        }
        int rawRes = attrs.getAttributeResourceValue(NS, "lottie_rawRes", 0);
        String fileName = attrs.getAttributeValue(NS, "lottie_fileName");
        if (!isInEditMode()) {
            if (rawRes != 0) {
                setAnimation(rawRes);
            } else if (fileName != null) {
                setAnimation(fileName);
            }
        }
        if (attrs.getAttributeBooleanValue(NS, "lottie_autoPlay", false)) {
            playAnimation();
        }
    }

    public void setAnimation(String assetName) {
        try {
            setComposition(LottieComposition.fromJson(read(getContext().getAssets().open(assetName))));
        } catch (Exception e) {
            Log.w(TAG, "Unable to load composition " + assetName, e);
        }
    }

    public void setAnimation(int rawRes) {
        try {
            setComposition(LottieComposition.fromJson(read(getResources().openRawResource(rawRes))));
        } catch (Exception e) {
            Log.w(TAG, "Unable to load composition " + rawRes, e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
        lottieDrawable.setComposition(composition);
        // Set again so the view measures the new intrinsic size.
        setImageDrawable(null);
        setImageDrawable(lottieDrawable);
        for (LottieOnCompositionLoadedListener listener : new HashSet<>(loadedListeners)) {
            listener.onCompositionLoaded(composition);
        }
        if (playOnLoad) {
            playOnLoad = false;
            lottieDrawable.playAnimation();
        }
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public boolean addLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener listener) {
        if (composition != null) {
            listener.onCompositionLoaded(composition);
        }
        return loadedListeners.add(listener);
    }

    public boolean removeLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener listener) {
        return loadedListeners.remove(listener);
    }

    public void setImageAssetsFolder(String imageAssetsFolder) {
        this.imageAssetsFolder = imageAssetsFolder;
    }

    /** Replaces the bitmap of an image asset and returns the one it had. */
    public Bitmap updateBitmap(String assetId, Bitmap bitmap) {
        LottieImageAsset asset = composition == null ? null : composition.getImages().get(assetId);
        if (asset == null) {
            return null;
        }
        Bitmap old = asset.getBitmap();
        asset.setBitmap(bitmap);
        invalidate();
        return old;
    }

    public void playAnimation() {
        if (composition == null) {
            // Played once a composition is set, as an animation loaded later would be.
            playOnLoad = true;
            return;
        }
        lottieDrawable.playAnimation();
    }

    public void resumeAnimation() {
        if (composition == null) {
            playOnLoad = true;
            return;
        }
        lottieDrawable.resumeAnimation();
    }

    public void pauseAnimation() {
        playOnLoad = false;
        lottieDrawable.pauseAnimation();
    }

    public void cancelAnimation() {
        playOnLoad = false;
        lottieDrawable.cancelAnimation();
    }

    public boolean isAnimating() {
        return lottieDrawable.isAnimating();
    }

    public void setProgress(float progress) {
        lottieDrawable.setProgress(progress);
    }

    public float getProgress() {
        return lottieDrawable.getProgress();
    }

    public void setRepeatCount(int count) {
        lottieDrawable.setRepeatCount(count);
    }

    public void loop(boolean loop) {
        lottieDrawable.setRepeatCount(loop ? -1 : 0);
    }

    public void setSpeed(float speed) {
        lottieDrawable.setSpeed(speed);
    }

    public float getSpeed() {
        return lottieDrawable.getSpeed();
    }

    public void reverseAnimationSpeed() {
        lottieDrawable.setSpeed(-lottieDrawable.getSpeed());
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        lottieDrawable.addAnimatorListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        lottieDrawable.removeAnimatorListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isAnimating()) {
            cancelAnimation();
        }
        super.onDetachedFromWindow();
    }
}
