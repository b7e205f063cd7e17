package com.r2.diablo.sdk.jym.trade.api

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment

/**
 * Optional hook assigned to SolleToFacade.pageStatusListener. args, code and message may each be
 * null.
 */
interface PageStatusListener {

    fun onPageForeground(fragment: BaseFragment)
    fun onPageBackground(fragment: BaseFragment)

    fun loadStart(args: JSONObject?)
    fun loadFailed(args: JSONObject?, code: Int?, message: String?)
    fun loadComplete(args: JSONObject?, duration: Long)

}
