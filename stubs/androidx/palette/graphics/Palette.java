// Stand-in for androidx.palette.graphics.Palette: finds a bitmap's dominant colour, the most frequent one after the
// colours are cut to 5 bits a channel (on a small copy of the bitmap), worked out off the main thread.
package androidx.palette.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

public final class Palette {

    private static final int MAX_SIDE = 100;

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    private final Integer mDominantColor;

    private Palette(Integer dominantColor) {
        mDominantColor = dominantColor;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public int getDominantColor(int defaultColor) {
        return mDominantColor != null ? mDominantColor : defaultColor;
    }

    public static final class Builder {
        private final Bitmap mBitmap;

        Builder(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IllegalArgumentException("Bitmap is not valid");
            }
            mBitmap = bitmap;
        }

        private Palette compute() {
            Bitmap bitmap = mBitmap;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float scale = Math.min(1f, MAX_SIDE / (float) Math.max(w, h));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(mBitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), false);
            }
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (bitmap != mBitmap) {
                bitmap.recycle();
            }
            SparseIntArray counts = new SparseIntArray();
            int best = -1;
            int bestCount = 0;
            for (int pixel : pixels) {
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int key = ((Color.red(pixel) >> 3) << 10) | ((Color.green(pixel) >> 3) << 5) | (Color.blue(pixel) >> 3);
                int count = counts.get(key) + 1;
                counts.put(key, count);
                if (count > bestCount) {
                    bestCount = count;
                    best = key;
                }
            }
            if (best < 0) {
                return new Palette(null);
            }
            int r = ((best >> 10) & 0x1f) << 3 | 0x4;
            int g = ((best >> 5) & 0x1f) << 3 | 0x4;
            int b = (best & 0x1f) << 3 | 0x4;
            return new Palette(Color.rgb(r, g, b));
        }

        /** Works the palette out on a background thread and hands it to the listener on the main thread. */
        public void generate(final PaletteAsyncListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                final Palette palette = compute();
                main.post(() -> listener.onGenerated(palette));
            });
        }
    }
}
