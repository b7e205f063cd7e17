/*
 * Callback for a dialog item click, given the NGDialog, the item data, the view and the index.
 */
package app.dialog2;

import android.view.View;

import cn.brivovia.library.uikit.generic.dialog.NGDialog;

public interface OnDialogItemClickListener {

    /**
     * 对话框条目点击
     */
    void onDialogItemClick(NGDialog dialog, Object item, View view, int which);
}
