/*
 * Declares a supplier of public client parameters for mtop requests, possibly null.
 */
package com.r2.diablo.container_abstract.adapter

interface IMTopParamsAdapter {

    /**
     *  mtop 客户端公参
     */
    fun getMTopClientPublicParams(): Map<String, String>?
}
