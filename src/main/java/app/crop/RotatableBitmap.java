/*
 * Pairs a bitmap with a rotation in degrees and derives the rotated width and height, plus a
 * matrix that draws the bitmap turned within those rotated bounds.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // The sign is kept, so -450 becomes -90.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotatedHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            // Moves the center to the origin, rotates, then moves it to the rotated center: a
            // 400x300 bitmap at 90 degrees ends at offset (150, 200).
            matrix.preTranslate((float) (-(bitmap.getWidth() / 2)), (float) (-(bitmap.getHeight() / 2)));
            matrix.postRotate((float) rotation);
            matrix.postTranslate((float) (getRotatedWidth() / 2), (float) (getRotatedHeight() / 2));
        }
        return matrix;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getRotatedWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public boolean isSideways() {
        // True for odd multiples of 90, including negative ones such as -90.
        return (this.rotation / 90) % 2 != 0;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
