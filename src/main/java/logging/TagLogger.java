package logging;

import android.util.Log;

/**
 * A logger bound to one tag, made by {@link #e(String)}: f logs info, z a warning, A a caught
 * throwable.
 */
public class TagLogger {

    private final String tag;

    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger e(String tag) {
        return new TagLogger(tag);
    }

    public void f(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void z(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void A(Throwable t) {
        Log.w(tag, String.valueOf(t), t);
    }
}
