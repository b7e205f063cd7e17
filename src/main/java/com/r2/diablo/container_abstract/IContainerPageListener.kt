package com.r2.diablo.container_abstract

/**
 * 页面生命周期监听
 *
 */
interface IContainerPageListener {

    /**
     * 加载开始
     */
    fun onPageStart(preload: Boolean)

    /**
     * 加载完毕
     */
    fun onPageFinish(preload: Boolean)

    /**
     * 加载出错
     */
    fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?)

    /**
     * 页面JS出错
     */
    fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?)

    /**
     * 页面降级
     */
    fun onPageDowngrade(preload: Boolean, downgradeUrl: String?, errorCode: String, errorMsg: String?)

    /**
     * 收到标题
     */
    fun onReceiveTitle(title: String)
}
