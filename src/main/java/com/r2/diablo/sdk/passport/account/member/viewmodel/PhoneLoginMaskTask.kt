/*
 * Starts number prefetching on the view model's mobileAuthService, which reports back through a
 * PhoneLoginMaskListener built from the same view model.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

/**
 * @Description 接口预取号任务
 */
class PhoneLoginMaskTask(private val viewModel: MainLoginViewModel) {


    suspend fun run() {

        val maskListener = PhoneLoginMaskListener(viewModel)

        viewModel.mobileAuthService.prefetchNumber(3000, maskListener)

    }

}
