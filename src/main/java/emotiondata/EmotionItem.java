package emotiondata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One emotion of a pack: the text it stands for in a message (such as "[smile]"), the image file
 * that shows it and its kind (3 is an animated GIF).
 */
public class EmotionItem {

    public static final int TYPE_GIF = 3;

    public String text;
    public String path;
    public int type;

    public Bitmap getBitmap(Context context) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** A GIF is shown in the grid by its first frame. */
    public Bitmap getGifBitmap(Context context) {
        return getBitmap(context);
    }
}
