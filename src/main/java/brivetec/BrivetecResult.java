/*
 * Holds one decode outcome, either a still Bitmap or an AnimatedImage, built by the two static
 * factories, which return null for null input so callers can test the result directly.
 */
package brivetec;

import android.graphics.Bitmap;
import android.os.Build;

import com.taobao.pexode.animate.AnimatedImage;

/**
 * Pexode解码结果
 * 
 */
public class BrivetecResult {

  /**
   * 构造结果对象：Bitmap
   */
  public static BrivetecResult ofBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    BrivetecResult result = new BrivetecResult();
    result.bitmap = bitmap;
    // On API levels above 23 the bitmap is prepared for drawing as it is wrapped, before any
    // caller uses it.
    if (Build.VERSION.SDK_INT > 23) {
      bitmap.prepareToDraw();
    }
    return result;
  }

  /**
   * 构造结果对象：AnimatedImage
   */
  public static BrivetecResult ofAnimated(AnimatedImage animatedImage) {
    if (animatedImage == null) {
      return null;
    }
    BrivetecResult result = new BrivetecResult();
    result.animated = animatedImage;
    return result;
  }

  public Bitmap bitmap;
  public AnimatedImage animated;

  @Override
  public String toString() {
    return "BrivetecResult(" +
        "bitmap=" + bitmap +
        ", animated=" + animated + ")";
  }
}
