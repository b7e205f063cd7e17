package handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that passes its messages to a callback it holds weakly, so a pending
 * message does not keep a closed page alive. Once the callback is gone, messages are dropped.
 */
public class WeakHandler extends Handler {

    private final WeakReference<Callback> mOwner;
    private WeakReference<Callback> mCallback;

    public WeakHandler(Callback owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    /**
     * The callback the messages go to; the owner given to the constructor unless overridden.
     */
    public WeakReference<Callback> initValue() {
        return mOwner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mCallback == null) {
            mCallback = initValue();
        }
        Callback callback = mCallback == null ? null : mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
