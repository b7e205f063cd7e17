/*
 * Declares a single call that uploads a client log entry and receives a LogRespDTO payload inside
 * the usual two response envelopes.
 */
package com.r2.diablo.sdk.passport.account.base.api.init;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.log.ClientLogReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.LogRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import app.marker.Named;
import mtop.annotation.MtopApi;
import mtop.param.RequestDo;



public interface PassportLogApi {

    /**
     * Unlike the other methods, the Java name logUpload does not repeat the API string's last
     * segment, log, so search by both names when tracing this call.
     */
    @MtopApi("mtop.ieu.member.passport.client.log")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LogRespDTO>>> logUpload(@RequestDo MtopApiRequestObject<ClientLogReqDTO> clientRequestObject);

}
