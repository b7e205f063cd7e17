// Stand-in for the Taobao UI kit's image-save feature: a long press on the host image view saves
// the image it shows to the gallery and says so in a toast.
package com.taobao.uikit.feature.features;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import feature.ViewFeature;

public class ImageSaveFeature extends ViewFeature<ImageView> {
    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        if (host == null) return;
        host.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                save((ImageView) v);
                return true;
            }
        });
    }

    /** The save asks for no result of another activity here, so there is nothing to take up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void save(ImageView view) {
        Bitmap bitmap = toBitmap(view.getDrawable());
        String uri = null;
        if (bitmap != null) {
            try {
                uri = MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(), bitmap,
                        "IMG_" + System.currentTimeMillis(), null);
            } catch (RuntimeException e) {
                uri = null; // no storage permission
            }
        }
        Toast.makeText(view.getContext(), uri != null ? "Saved to the gallery" : "The image could not be saved",
                Toast.LENGTH_SHORT).show();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
