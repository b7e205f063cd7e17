package cn.brivovia.library.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Starts the system crop screen on an image, for result 6709: new ImageCropper(source)
 * .output(uri).asSquare() or .withAspect(x, y), optionally .withMaxSize(w, h), then start(activity).
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 6709;

    private final Uri source;
    private Uri output;
    private float aspectX;
    private float aspectY;
    private int maxWidth;
    private int maxHeight;

    public ImageCropper(Uri source) {
        this.source = source;
    }

    public ImageCropper output(Uri output) {
        this.output = output;
        return this;
    }

    public ImageCropper asSquare() {
        return withAspect(1, 1);
    }

    public ImageCropper withAspect(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public ImageCropper withMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void start(Activity activity) {
        // A result left from an earlier crop must not pass for this one.
        File old = CropUriProvider.getCropOutputFile(activity);
        if (old.exists()) {
            old.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (aspectX > 0 && aspectY > 0) {
            // The crop app takes whole numbers: 1.6:1 is sent as 16:10.
            int scale = (aspectX % 1 != 0 || aspectY % 1 != 0) ? 10 : 1;
            intent.putExtra("aspectX", Math.round(aspectX * scale));
            intent.putExtra("aspectY", Math.round(aspectY * scale));
        }
        if (maxWidth > 0 && maxHeight > 0) {
            intent.putExtra("outputX", maxWidth);
            intent.putExtra("outputY", maxHeight);
            intent.putExtra("scale", true);
        }
        if (output != null) {
            intent.putExtra("output", output);
            intent.setClipData(android.content.ClipData.newRawUri("output", output));
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的图片裁剪应用", Toast.LENGTH_SHORT).show();
        }
    }
}
