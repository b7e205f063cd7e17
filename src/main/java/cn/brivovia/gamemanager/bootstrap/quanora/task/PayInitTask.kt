/*
 * Puts APP_NAME as code and a package-style string as message into a ResultDetail, then hands it
 * to the lazily created PayApi instance as its pay config.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.pay.data.ResultDetail
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.sdk.pay.pay.PayApi

class PayInitTask : Task() {
    override fun execute() {
        val resultDetail = ResultDetail()
        resultDetail.code = APP_NAME
        resultDetail.message = "cn.brivovia.box.cards"
        PayApi.getInstanceLazy().value.setPayConfig(resultDetail)
    }

    companion object {
        private const val APP_NAME = ""
    }

}
