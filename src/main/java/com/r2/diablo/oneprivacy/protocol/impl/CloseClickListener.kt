/*
 * Implements a click listener whose only action is to dismiss the dialog passed in at
 * construction.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.view.View

import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog

class CloseClickListener(val dialog: DiabloDialog) : View.OnClickListener{

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
