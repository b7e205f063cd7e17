package work;

import android.content.Context;

/**
 * Decides where and when a piece of work runs.
 */
public interface WorkDispatcher<T> {

    void dispatch(Context context, T argument, Work work);
}
