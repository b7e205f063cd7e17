package com.r2.diablo.arch.component.hradapter.viewholder;

import android.view.View;

/**
 * A holder of an item view: its root view, and the hook run once the view is made.
 */
public interface ViewHolder {

    <T extends View> T getView();

    void onCreateView(View root);
}
