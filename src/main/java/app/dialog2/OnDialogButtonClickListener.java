/*
 * Callback given the NGDialog and the View a button click came from.
 */
package app.dialog2;

import android.view.View;

import cn.brivovia.library.uikit.generic.dialog.NGDialog;

public interface OnDialogButtonClickListener {


    void onDialogButtonClick(NGDialog dialog, View v);
}
