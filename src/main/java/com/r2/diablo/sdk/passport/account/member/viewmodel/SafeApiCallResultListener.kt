/*
 * Bridges a Bundle result callback into a suspended coroutine. Each callback logs the time, posts
 * true to safeExt's showLiveData when safeExt is present, and then resumes the continuation with
 * the bundle.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import android.os.Bundle

import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import app.connect2.LiveStateHolder
import log.Logger2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SafeApiCallResultListener(
    private val continuation: Continuation<Bundle?>,
    private val safeExt: LiveStateHolder?, private val nextUrl: String?
) : IResultListener.BundleResultListener {

    override fun onResultCallback(result: Bundle?) {
        Logger2.log("safeApiCall resumeCoroutine time " + System.currentTimeMillis())
        safeExt?.showLiveData?.postValue(true)
        // A continuation can be resumed only once, so this callback must fire at most once per
        // listener.
        continuation.resume(result)
    }
}
