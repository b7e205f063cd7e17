/*
 * Encrypts and decrypts strings with the dynamic data encryption component of a security guard
 * manager, which is created lazily from the app's Application. If creating the manager throws
 * SecException, the lazy value stays null for the life of the process. Each method then returns
 * its input unchanged when the manager or component is missing, or when a call throws an
 * Exception. encrypt and decrypt also return the input when the result is empty.
 */
package com.r2.diablo.sdk.passport.account.member.utils

import android.content.ContextWrapper
import android.text.TextUtils
import com.alibaba.wireless.security.open.SecException
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.r2.diablo.base.DiablobaseApp

/**
 * 安全加密Sdk工具类封装
 */
object SecurityGuardUtils {

    /**
     * Kotlin's default lazy initializer runs this at most once. A failure is cached as null and
     * never retried.
     */
    private val sSecurityGuardManager by lazy {
        try {
            val app = DiablobaseApp.getInstance().getApplication()
            SecurityGuardManager.getInstance(ContextWrapper(app))
        } catch (ex: SecException) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Example: if dynamicEncrypt returns an empty string, the raw data is returned unencrypted.
     */
    fun encrypt(rawData: String): String {
        var result = rawData
        try {
            sSecurityGuardManager.let {
                val dynamicDataEncryptComp = it?.getDynamicDataEncryptComp()
                if (dynamicDataEncryptComp != null) {
                    val cipherText = dynamicDataEncryptComp.dynamicEncrypt(rawData)
                    if (!TextUtils.isEmpty(cipherText)) {
                        result = cipherText
                    }
                }
            }
        } catch (e: Exception) {
        }

        return result
    }

    fun decrypt(encodedData: String): String {
        // Empty input is returned at once, and the manager is never created for it.
        if (TextUtils.isEmpty(encodedData)) {
            return encodedData
        }
        var result = encodedData
        try {
            sSecurityGuardManager.let {
                val dynamicDataEncryptComp = it?.getDynamicDataEncryptComp()
                if (dynamicDataEncryptComp != null) {
                    val plainData = dynamicDataEncryptComp.dynamicDecrypt(encodedData)
                    if (!TextUtils.isEmpty(plainData)) {
                        result = plainData
                    }
                }
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Data with '&' at index 3 is decrypted with the DDp variant, other data with the plain one.
     */
    fun decryptAuto(encodedData: String): String {
        if (TextUtils.isEmpty(encodedData)) {
            return encodedData
        }
        try {
            sSecurityGuardManager.let {
                val dynamicDataEncryptComp = it?.getDynamicDataEncryptComp()
                if (dynamicDataEncryptComp != null) {
                    // The length check has to be greater than 4. "abc&x" goes to the DDp variant,
                    // while "abc&" of length 4 goes to plain decryption. Unlike decrypt, the
                    // result here is returned even if it is empty.
                    return if (encodedData.length > 4 && encodedData[3] == '&') {
                        dynamicDataEncryptComp.dynamicDecryptDDp(encodedData)
                    } else {
                        dynamicDataEncryptComp.dynamicDecrypt(encodedData)
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Reached only when the manager or its component is null, or when decryption threw an
        // exception.
        return encodedData
    }

}
