/*
 * URL span for protocol links. A tap routes the span's URL through
 * PassportEntry.routerUrlWithDialog, with the same URL also put in a bundle under "url". Drawing
 * colours the link with the dialog or the default highlight colour, chosen by isDialog, and turns
 * off the underline.
 */
package com.r2.diablo.sdk.passport.account.member.style

import android.content.Context
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.R

class ProtocolUrlSpan(url: String?, val context: Context, val isDialog: Boolean)  : URLSpan(url) {

    override fun onClick(widget: View) {
        val bundle = BundleBuilder()
            .putString("url", this@ProtocolUrlSpan.url)
            .create()
        PassportEntry.routerUrlWithDialog(this@ProtocolUrlSpan.url, bundle, null)
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the standard link colour and underline first; both are then overridden
        // below.
        super.updateDrawState(ds)
        if (isDialog){
            ds.color = ContextCompat.getColor(context, R.color.account_dialog_text_highlight);
        }else{
            ds.color = ContextCompat.getColor(context, R.color.account_default_text_highlight);
        }

        ds.isUnderlineText = false;
    }
}
