package com.r2.diablo.arch.component.hradapter.viewholder;

import android.view.ViewGroup;

/**
 * Makes the holder of one view type.
 */
public interface ViewHolderCreator<VH> {

    VH create(ViewGroup parent, int viewType);
}
