package work;

import android.content.Context;

import app.permission.task.Work;

/**
 * Decides where and when a permission task's work runs.
 */
public interface WorkDispatcher<T> {

    void dispatch(Context context, T argument, Work work);
}
