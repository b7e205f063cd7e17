// Stand-in for the Pexode image-decoding SDK: an animated image (its frames).
package com.taobao.pexode.animate;

import android.graphics.Bitmap;

import java.util.List;

public class AnimatedImage {
    public final List<Bitmap> frames;
    public final int frameDurationMs;

    public AnimatedImage(List<Bitmap> frames, int frameDurationMs) {
        this.frames = frames;
        this.frameDurationMs = frameDurationMs;
    }
}
