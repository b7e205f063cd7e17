/*
 * Callbacks a container uses to report page start, finish, downgrade and error codes.
 */
package com.r2.diablo.sdk.passport.container

interface IContainerPageListener {

    fun onPageStart()

    fun onPageFinish()

    fun onPageDowngrade()

    fun onPageError(errorCode: String, errorMsg: String?)
}
