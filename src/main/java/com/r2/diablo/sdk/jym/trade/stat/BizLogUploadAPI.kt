/*
 * Declares two Mtop POST endpoints that send the given public parameters as the request body:
 * behavior log upload, and a new user's first device report, whose Call may itself be null.
 */
package com.r2.diablo.sdk.jym.trade.stat

import app.marker.Named
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call
import mtop.annotation.MtopApi
import mtop.param.Body
import mtopapi.MtopPost
import app.mtop.params.PublicParams

interface BizLogUploadAPI {

    /**
     * 行为日志上传
     * mtop.jym.appserver.common.log.report
     */
    @MtopPost
    @MtopApi("mtop.jym.appserver.common.log.report")
    @Named("1.0")
    fun uploadLog(@Body publicParams: PublicParams?): Call<String?>


    /**
     * 新用户首次上报设备信息
     */
    @MtopPost
    @MtopApi("mtop.jym.appserver.event.report")
    @Named("1.0")
    fun newUserUploadDevice(@Body publicParams: PublicParams?): Call<String?>?
}
