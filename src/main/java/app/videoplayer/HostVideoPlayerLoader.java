/*
 * Lazily creates one shared instance holding the context from the first getInstance call, and
 * declares a callback that reports either a loaded player factory or a failure code and message.
 */
package app.videoplayer;

import android.content.Context;

public class HostVideoPlayerLoader {
    private static final String TAG = "HostVideoPlayerLoader##";
    private static volatile HostVideoPlayerLoader instance;
    /**
     * Stored exactly as passed in the first getInstance call.
     */
    private Context context;

    private HostVideoPlayerLoader(Context context) {
        this.context = context;
    }

    public static HostVideoPlayerLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (HostVideoPlayerLoader.class) {
                if (instance == null) {
                    instance = new HostVideoPlayerLoader(context);
                }
            }
        }
        return instance;
    }

    public interface LoadCallback {
        void onSuccess(Object playerFactory);

        void onFail(int code, String message);
    }
}
