/*
 * Null-safe equality for LoginPhoneInfo that compares phone number, vendor, protocol name and
 * protocol URL.
 */
package login.model

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo

fun LoginPhoneInfo?.isSamePhoneInfo(loginPhoneInfo: LoginPhoneInfo?): Boolean {
    return when {
        // Two nulls match; one null against a non-null value falls to else and gives false.
        this == null && loginPhoneInfo == null -> true
        this != null && loginPhoneInfo != null -> {
            if (this === loginPhoneInfo) return true

            return !(phoneNumber != loginPhoneInfo.phoneNumber
                    || vendor != loginPhoneInfo.vendor || protocolName != loginPhoneInfo.protocolName
                    || protocolUrl != loginPhoneInfo.protocolUrl)
        }

        else -> false
    }
}
