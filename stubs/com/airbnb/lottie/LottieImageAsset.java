// Stand-in for Airbnb Lottie's LottieImageAsset: one image asset of a composition, with its size.
package com.airbnb.lottie;

import android.graphics.Bitmap;

public class LottieImageAsset {
    private final String id;
    private final String fileName;
    private final int width;
    private final int height;
    private Bitmap bitmap;

    LottieImageAsset(String id, String fileName, int width, int height) {
        this.id = id;
        this.fileName = fileName;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
