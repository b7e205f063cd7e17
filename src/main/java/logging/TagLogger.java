package logging;

import android.util.Log;

/**
 * A logger bound to one tag, made by {@link #create(String)}: i logs info, w a warning or a caught
 * throwable.
 */
public class TagLogger {

    private final String tag;

    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger create(String tag) {
        return new TagLogger(tag);
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void w(Throwable t) {
        Log.w(tag, String.valueOf(t), t);
    }
}
