package app.view;

import android.view.View;

/**
 * Receives a view in onCreateView; getView returns a caller-typed View.
 */
public interface ViewHolder2 {
    void onCreateView(View view);

    <T extends View> T getView();
}
