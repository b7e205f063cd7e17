/*
 * Decodes images from a Uri with downsampling, then rotates, scales, crops and saves them as JPEG
 * files. decodeScaleAndSave chains the steps: decodeSampledBitmap reads the bounds through
 * getBitmapOptions and picks a sample size with calculateInSampleSize, rotateBitmap rotates the
 * result, scaleToMaxSide caps the long side, and saveAsJpeg writes the file before it is renamed.
 * Many methods recycle their input bitmap once they have made a new one, so callers must not use a
 * bitmap after handing it to a recycling call. MAX_IMG_SIZE is a screen-based size bucket that is
 * computed once when the class loads.
 */
package cn.brivovia.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.prefs2.SdkEnvironment;
import log.Logger2;
import app.threads2.TaskExecutors;

public class BitmapHelper {

    // 图片的宽高比
    private static final float ASPECT_RATIO = 1.778F;

    /**
     * Long-side size bucket picked from the larger screen dimension. A 2340-pixel screen gives
     * 1920, 1280 gives 1280, 900 gives 960, and anything under 800 gives 640.
     */
    public static final int MAX_IMG_SIZE;

    static {
        // Needs SdkEnvironment to hold an application before this class is first touched, since
        // the static block reads the display from it.
        Context context = SdkEnvironment.getInstance().getApplication();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int maxValue = Math.max(dm.widthPixels, dm.heightPixels);
        MAX_IMG_SIZE = maxValue >= 1920 ? 1920 : (maxValue >= 1600 ? 1600 : (maxValue >= 1280 ? 1280 : (maxValue >= 800 ? 960 : 640)));
    }


    /**
     * 根据目标图片的尺寸 信息 进行采样
     *
     * @param options   可以通过{@link BitmapFactory.Options#inJustDecodeBounds}
     *                  取得图片的原始尺寸
     * @param reqWidth  目标图片的宽度
     * @param reqHeight 目标图片的高度
     * @return 压缩因子
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 获取图片的原始宽高
        final int height = options.outHeight;
        final int width = options.outWidth;

        // 1 means full-size decoding, which is kept when both dimensions already fit.
        int inSampleSize = 1;

        // When only one side is too large, the other ratio can floor to 0 and the minimum then
        // becomes 0; BitmapFactory treats a sample size below 1 as 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算高宽的的比例
            final int heightRatio = (int) Math.floor((float) height / (float) reqHeight);
            // Ratios round down, so 1.6 becomes 1. For 4000x3000 against
            // 1280x720, width gives floor(3.125)=3 and height gives floor(4.17)=4, and 3 is used.
            final int widthRatio = (int) Math.floor((float) width / (float) reqWidth);

            // 取最小的为inSampleSize，这样处理之后
            // 高宽都是大于或等于指定的高宽，而且最接近指定高宽
            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * 创建存放图片的目录
     */
    public static File createImageDir(Context context) {
        File imgDir = StorageFileUtil.getCategoryDir(context, "image");

        // Each call creates a fresh subdirectory named by the current time in milliseconds under
        // the "image" category directory. Two calls in the same millisecond share one.
        File dir = new File(imgDir.getAbsolutePath() + File.separator + System.currentTimeMillis());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static Uri toFileUri(String imageFilePath) {
        // The path is appended without escaping, so it is used exactly as given.
        return Uri.parse("file://" + imageFilePath);
    }

    /**
     * 获取图片类型
     */
    public static String getImageType(Context context, String imageUri) {
        String imgType = "";
        BitmapFactory.Options options = getBitmapOptions(context, toFileUri(imageUri));
        if (options != null && options.outMimeType != null) {
            String mimeType = options.outMimeType;
            // Any MIME type that does not end in "gif", including JPEG, is reported as "png"; an
            // unreadable header yields "".
            if (mimeType.endsWith("gif")) {
                imgType = "gif";
            } else {
                imgType = "png";
            }
        }
        return imgType;
    }

    public static boolean isValidImage(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (!StorageFileUtil.isFileExists(fileName)) {
            return false;
        }

        boolean isValid = false;

        try {
            //解析图片宽高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels; a file
            // that cannot be decoded leaves them non-positive.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);

            int width = options.outWidth;
            int height = options.outHeight;
            if (width > 0 && height > 0) {
                isValid = true;
            }
        } catch (Exception e) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * 根据view创建位图
     */
    public static Bitmap createBitmapFromView(View view) {
        // 先创建一个与该View相同大小的缓存区
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 把View绘制到画布中
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();
        // Re-applies the view's current bounds so it is drawn at the size the bitmap was made for.
        view.layout(left, top, right, bottom);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 获取图片的尺寸信息
     * <br>
     * 需要BitmapFactory.Options.inJustDecodeBounds = true，但是解析出来的bitmap对象为null.
     * <br>
     *
     * @return {@link BitmapFactory.Options} 对象，打开图片失败时为null。
     */
    public static BitmapFactory.Options getBitmapOptions(Context context, Uri uri) {
        BitmapFactory.Options options = null;

        InputStream is = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            is = resolver.openInputStream(uri);

            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Reads only the header, so the stream is consumed and the returned options carry
            // outWidth, outHeight and outMimeType.
            BitmapFactory.decodeStream(is, null, options);

            // Reset so the same options object can drive a full decode, as decodeSampledBitmap
            // does after setting inSampleSize.
            options.inJustDecodeBounds = false;

        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            IoUtils.closeQuietly(is);
        }

        return options;
    }

    /**
     * 回收Bitmap，可以运行在主线程中
     *
     * @param async  是否异步回收
     */
    public static void recycleBitmap(final Bitmap bitmap, boolean async) {
        if (async) {
            // The async path re-enters this method with async false on an executor thread, where
            // the null and already-recycled checks apply.
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    recycleBitmap(bitmap, false);
                }
            });
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 按比例缩放图片
     *
     * @param baseX true取宽度，false取高度
     */
    public static Bitmap scaleAndCrop(Bitmap src, boolean baseX, boolean autoRecycle,
                                      int targetWidth, int targetHeight) {
        Bitmap bitmap = src;
        try {
            // Width-based mode scales to targetWidth while keeping the aspect ratio, then
            // center-crops the height. For 1000x2000 to 500x800: scale 0.5 gives 500x1000, itemH
            // is 100, and rows 100 to 900 are kept.
            if (baseX) {
                if (targetWidth == src.getWidth()) {
                    bitmap = src;
                } else {
                    // 得到缩放比例
                    float fScale = (float) targetWidth / (float) src.getWidth();
                    int destHight = (int) (fScale * src.getHeight());

                    bitmap = Bitmap.createScaledBitmap(src, targetWidth, destHight, true);
                    if (autoRecycle && !src.isRecycled()) {
                        src.recycle();
                    }
                }

                // 截取图片中间部分
                if (bitmap.getHeight() > targetHeight) {
                    int itemH = (bitmap.getHeight() - targetHeight) / 2;
                    // The crop width is targetWidth, which matches the bitmap here because both
                    // branches above leave it exactly targetWidth wide.
                    Bitmap canvasBMP = Bitmap.createBitmap(bitmap, 0, itemH, targetWidth, targetHeight);
                    if (autoRecycle && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = canvasBMP;
                }
            } else {
                if (targetHeight == src.getHeight()) {
                    bitmap = src;
                } else {
                    float fScale = (float) targetHeight / (float) src.getHeight();
                    int destWidth = (int) (fScale * src.getWidth());

                    // Height-based mode keeps the height-scaled bitmap only when it fits in
                    // targetWidth; otherwise it scales by width and does not crop. For 2000x1000
                    // to 500x400: 800 is too wide, so the width scale 0.25 gives 500x250.
                    if (destWidth <= targetWidth) {
                        bitmap = Bitmap.createScaledBitmap(src, destWidth, targetHeight, true);
                        if (autoRecycle && !src.isRecycled()) {
                            src.recycle();
                        }
                    } else {
                        float fWidthScale = (float) targetWidth / (float) src.getWidth();
                        int destHight = (int) (fWidthScale * src.getHeight());
                        bitmap = Bitmap.createScaledBitmap(src, targetWidth, destHight, true);
                        // At a width scale of 1 the scaled result can be src itself, so src is
                        // only recycled when the scale differs.
                        if (autoRecycle && fWidthScale != 1f && !src.isRecycled()) {
                            src.recycle();
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the method returns whichever bitmap was last assigned, starting
            // with src.
            Logger2.warn(e);
        }

        return bitmap;
    }

    /**
     * Synchronized on the class, so calls through this entry point run one at a time; it only
     * converts the rect to a target width and height.
     */
    public static synchronized Bitmap scaleBitmapToRect(Rect expectRect, Bitmap bitmap, boolean baseOnWidth,
                                                        boolean autoRecycle) {
        int expectWidth = expectRect.width();
        int expectHeight = expectRect.height();
        return scaleAndCrop(bitmap, baseOnWidth, autoRecycle, expectWidth, expectHeight);
    }

    /**
     * 图片旋转
     */
    public static Bitmap rotateBitmap(Bitmap origin, float degree) {
        return rotateBitmapWithRecycle(origin, degree, true);
    }

    /**
     * 旋转图片
     *
     * @param origin      图片
     * @param degree      旋转的角度
     * @param autoRecycle 是否自动回收
     * @return bitmap
     */
    public static Bitmap rotateBitmapWithRecycle(Bitmap origin, float degree, boolean autoRecycle) {
        Bitmap rotateBmp = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        try {
            // For 90 or 270 degrees the new bitmap has width and height swapped. On
            // OutOfMemoryError the result is null and origin is left unrecycled.
            rotateBmp = Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight,
                    matrix, true);
            if (autoRecycle) {
                origin.recycle();
            }
        } catch (OutOfMemoryError ignore) {
        }

        return rotateBmp;
    }

    /**
     * 图片保存到文件
     *
     * @param srcBmp   初始图片
     * @param destFile 存储到文件
     */
    public static boolean saveAsJpeg(Bitmap srcBmp, File destFile) {
        // Saves at JPEG quality 90 and recycles the source bitmap afterwards.
        return compressToFile(srcBmp, destFile, 90, true);
    }

    /**
     * 图片保存到文件
     *
     * @param srcBmp      初始图片
     * @param destFile    存储到文件
     * @param quality     图片压缩程度
     * @param autoRecycle 是否自动回收
     */
    public static boolean compressToFile(Bitmap srcBmp, File destFile, int quality, boolean autoRecycle) {
        if (srcBmp == null || destFile == null) {
            return false;
        }
        boolean result = false;
        if (destFile.exists()) {
            // Any existing file is deleted first, so a failed write leaves no old image behind.
            destFile.delete();
        }

        // Quality is clamped to 0..100; for example, 120 becomes 100 and -5 becomes 0.
        if (quality < 0) {
            quality = 0;
        } else if (quality > 100) {
            quality = 100;
        }

        BufferedOutputStream bos = null;
        try {
            OutputStream out = new FileOutputStream(destFile);
            bos = new BufferedOutputStream(out);
            // The result is compress's return value; an exception while opening, writing or
            // flushing leaves it false.
            boolean compressed = srcBmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            result = compressed;
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            IoUtils.closeQuietly(bos);
        }

        // With autoRecycle the source is recycled whether or not saving succeeded.
        if (autoRecycle && !srcBmp.isRecycled()) {
            srcBmp.recycle();
        }

        return result;
    }

    /**
     * 对图片进行采样 缩小处理，保存到 imgDirFile，并在文件名后追加 "_宽x高"
     *
     * @param uri         源图片的路径
     * @param imgDirFile  输出文件
     * @param limit       图片最大限制
     */
    public static String resizeImageToFile(Context context, Uri uri, File imgDirFile, int limit) {

        // A rotation of 0 skips rotating, and limit caps the long side of the saved image.
        return decodeScaleAndSave(context, uri, imgDirFile, limit, 0);
    }

    public static String decodeScaleAndSave(Context context, Uri imageUri, File outputFile, int maxWidth, int degrees) {
        Bitmap dest = decodeSampledBitmap(context, imageUri, maxWidth);

        if (dest == null) {
            return null;
        }
        if (degrees > 0) {
            // rotateBitmap recycles the decoded bitmap, so dest now refers only to the rotated
            // copy.
            dest = rotateBitmap(dest, degrees);
            if (dest == null) {
                return null;
            }
        }

        // scaled can be dest itself when no scaling is needed; the isRecycled checks below keep it
        // from being recycled twice after saveAsJpeg has done so.
        Bitmap scaled = scaleToMaxSide(dest, maxWidth);
        if (scaled == null) {
            return null;
        }

        int bWidth = scaled.getWidth();
        int bHeight = scaled.getHeight();

        boolean result = saveAsJpeg(scaled, outputFile);

        if (!dest.isRecycled()) {
            dest.recycle();
        }
        if (!scaled.isRecycled()) {
            scaled.recycle();
        }

        if (result) {
            // The size is appended to the written file's name, so "/x/img" saved at 1280x720
            // becomes "/x/img_1280x720". A failed rename returns null even though the file was
            // written.
            String realPath = outputFile.getAbsolutePath() + "_" + bWidth + "x" + bHeight;
            File realFile = new File(realPath);
            if (outputFile.renameTo(realFile)) {
                return realFile.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * 根据Uri把图片采样解码，并保存到文件中
     *
     * @param context      上下文
     * @param imageUri     图片uri
     * @param outputFile   文件
     * @param maxWidth     指定最大的宽度
     * @param degrees      图片的旋转角度
     * @param outImageSize 输出图片的实际大小
     */
    @Nullable
    public static String decodeScaleAndSaveWithSize(Context context, Uri imageUri, File outputFile,
                                                    int maxWidth, int degrees, int[] outImageSize) {
        Bitmap dest = decodeSampledBitmap(context, imageUri, maxWidth);

        if (dest == null) {
            return null;
        }
        if (degrees > 0) {
            dest = rotateBitmap(dest, degrees);
            if (dest == null) {
                return null;
            }
        }

        Bitmap scaled = scaleToMaxSide(dest, maxWidth);
        if (scaled == null) {
            return null;
        }

        int bWidth = scaled.getWidth();
        int bHeight = scaled.getHeight();

        boolean result = saveAsJpeg(scaled, outputFile);

        if (!dest.isRecycled()) {
            dest.recycle();
        }
        if (!scaled.isRecycled()) {
            scaled.recycle();
        }

        if (result) {
            // The size is reported only into an array of at least two slots, width first and
            // height second.
            if (outImageSize != null && outImageSize.length > 1) {
                outImageSize[0] = bWidth;
                outImageSize[1] = bHeight;
            }
            // The rename target is outputFile's own path, so a non-null result is always
            // outputFile's absolute path.
            File realFile = new File(outputFile.getAbsolutePath());
            if (outputFile.renameTo(realFile)) {
                return realFile.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * 按长边缩放位图，不改变宽高比例
     *
     * @param bitmap   原位图
     * @param maxWidth 长边的最大值
     * @return 按比例缩放的位图
     */
    public static Bitmap scaleToMaxSide(Bitmap bitmap, int maxWidth) {
        float scaleFactor;
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        // The longer side is capped at maxWidth and a square image takes the height branch.
        // 4000x3000 with 1280 gives a factor of 0.32 and a size of 1280x960.
        if (bWidth > bHeight) {
            if (bWidth > maxWidth) {
                scaleFactor = maxWidth / (float) bWidth;
                bHeight = (int) (bHeight * scaleFactor);
                bWidth = maxWidth;
            } else {
                scaleFactor = 1;
            }
        } else {
            if (bHeight > maxWidth) {
                scaleFactor = maxWidth / (float) bHeight;
                bWidth = (int) (bWidth * scaleFactor);
                bHeight = maxWidth;
            } else {
                scaleFactor = 1;
            }
        }

        // When the image already fits, the same instance is returned and no copy is made, so the
        // caller still owns it.
        if (scaleFactor == 1) {
            return bitmap;
        }

        Bitmap dest = null;
        try {
            Bitmap.Config config = bitmap.getConfig();
            if (config == null) {
                // RGB_565 is the fallback when the source reports no config; it has no alpha
                // channel.
                config = Bitmap.Config.RGB_565;
            }
            dest = Bitmap.createBitmap(bWidth, bHeight, config);
            if (dest != null) {
                Canvas canvas = new Canvas(dest);
                // Scaling the canvas before drawing at the origin maps the source exactly onto the
                // smaller destination. An OutOfMemoryError leaves the result null.
                canvas.scale(scaleFactor, scaleFactor);
                canvas.drawBitmap(bitmap, 0f, 0f, null);
            }
        } catch (OutOfMemoryError ignore) {
        }

        return dest;
    }

    public static int[] fitSize(int width, int height, int maxSize, int minSize) {
        int[] newSize = new int[]{width, height};
        int bWidth = newSize[0];
        int bHeight = newSize[1];

        // A non-positive dimension returns the input size unchanged rather than dividing by it.
        if (bWidth <= 0 || bHeight <= 0) {
            return newSize;
        }

        // The longer side is clamped into [minSize, maxSize] and the other side is rounded to keep
        // the ratio. 3000x1500 with a maximum of 1280 gives 1280x640, and 100x50 with a minimum of
        // 200 gives 200x100.
        if (bWidth >= bHeight) {
            if (bWidth > maxSize) {
                newSize[0] = maxSize;
                newSize[1] = (int) Math.round((double) bHeight * maxSize / bWidth);
            } else if (bWidth < minSize) {
                newSize[0] = minSize;
                newSize[1] = (int) Math.round((double) bHeight * minSize / bWidth);
            }
        } else {
            if (bHeight > maxSize) {
                newSize[1] = maxSize;
                newSize[0] = (int) Math.round((double) bWidth * maxSize / bHeight);
            } else if (bHeight < minSize) {
                newSize[1] = minSize;
                newSize[0] = (int) Math.round((double) bWidth * minSize / bHeight);
            }
        }

        return newSize;
    }

    /**
     * 采样解码位图
     *
     * @param context  上下文
     * @param imageUri 图片uri
     * @param maxWidth 最大宽度
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri imageUri, int maxWidth) {
        InputStream is = null;
        Bitmap dest = null;
        final BitmapFactory.Options options;

        try {
            ContentResolver resolver = context.getContentResolver();
            is = resolver.openInputStream(imageUri);

            // getBitmapOptions opens its own stream for the header, so the stream opened above is
            // still unread and is used for the full decode.
            options = getBitmapOptions(context, imageUri);
            if (options != null) {
                // The requested height comes from the width and the 1.778 ratio, so a maxWidth of
                // 1280 asks for 720.
                options.inSampleSize = BitmapHelper.calculateInSampleSize(options,
                        maxWidth,
                        Math.round(maxWidth / ASPECT_RATIO));
                // An OutOfMemoryError during decoding is swallowed and the method returns null.
                dest = BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception e) {
            Logger2.error(e);
        } catch (OutOfMemoryError e) {
        } finally {
            IoUtils.closeQuietly(is);
        }

        return dest;
    }
}
