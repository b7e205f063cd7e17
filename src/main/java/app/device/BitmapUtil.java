/*
 * Estimates a bitmap's brightness from sampled pixels, and writes a bitmap to a file path after
 * creating any missing parent folders.
 */
package app.device;

import android.graphics.Bitmap;

import log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * 计算图片的平均灰度
     *
     */
    public static int averageBrightness(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled())  // 如果图像为空，认为是最黑的
        {
            return 0;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        long result = 0;
        int skip = 1;

        // Wider images are sampled more sparsely in both directions. Width above 1000 takes every
        // 5th pixel, stepping down to every pixel at a width of 250 or less; an 800-pixel-wide
        // image uses step 4.
        if (w > 1000)
            skip = 5;
        else if (w > 750)
            skip = 4;
        else if (w > 500)
            skip = 3;
        else if (w > 250)
            skip = 2;

        for (int i = 0; i < w; i += skip)  // 横着遍历图片的像素，i += skip呀
        {
            for (int j = 0; j < h; j += skip)  // 竖着遍历图片的像素，j += skip呀
            {
                // 获取该点像素的数据
                int rgb = bmp.getPixel(i, j);  // 获取rgb的int值
                // Alpha is ignored. Example: r=200, g=100, b=50 adds (int)(60+59+5.5) = 124.
                int b = (rgb) & 0xFF;   // b的值
                int g = (rgb >> 8) & 0xFF; // g的值
                int r = (rgb >> 16) & 0xFF; // r的值
                // 计算灰度值，就是平均每个像素点的亮度，根据公式：亮度 = 0.3r + 0.59g + 0.11b;
                result += (int) (r * 0.3F + g * 0.59F + b * 0.11F);
            }
        }
        long count = w * h;
        result /= count;
        return (int) result;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        // Returns false if the parent folder is missing and cannot be created; try-with-resources
        // closes the stream on every path.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                return false;
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            return true;
        } catch (IOException e) {
            Logger2.error(e);
        }
        return false;
    }
}
