/*
 * Turns a list of license entries into one clickable notice. It joins their showName values with
 * 、, formats them into the given string resource, then lays a ProtocolUrlSpan over each name
 * carrying that entry's url, the context and isDialog.
 */
package com.r2.diablo.sdk.passport.account.member.config

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import androidx.annotation.StringRes
import com.r2.diablo.sdk.passport.account.member.style.ProtocolUrlSpan

fun List<LicenseInfo>.getProtocolLicenseText(
    @StringRes protocolRes: Int,
    context: Context,
    isDialog: Boolean
): SpannableString {
    val protocolName = StringBuilder()
    this.forEachIndexed { index, licenseInfo ->
        if (index == 0) {
            protocolName.append(licenseInfo.showName)
        } else {
            protocolName.append("、" + licenseInfo.showName)
        }
    }
    // protocolRes is expected to have one format placeholder, which is filled with the joined
    // names.
    context.getString(protocolRes, protocolName).let { protocolText ->
        val spannableString = SpannableString(protocolText)
        this.forEach {
            val displayText = it.showName ?: ""
            val spanStart = protocolText.indexOf(displayText)
            // The span runs from the name's first occurrence for the name's length; for example,
            // in "Agree 《X》、《Y》" the name 《Y》 spans from 10 to 13.
            val spanEnd = spanStart + (it.showName?.length ?: 0)
            spannableString.setSpan(
                ProtocolUrlSpan(it.url, context, isDialog), spanStart, spanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }
}
