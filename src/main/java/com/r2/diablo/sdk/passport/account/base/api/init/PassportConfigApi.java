/*
 * Declares two configuration queries, one for app initialization settings and one for area code
 * settings. Each goes under its own @MtopApi name and is answered as MtopApiResponseObject around
 * ClientResultDTO around the matching config response DTO.
 */
package com.r2.diablo.sdk.passport.account.base.api.init;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppAreaConfigReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppInitConfigReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import app.marker.Named;
import mtop.annotation.MtopApi;
import mtop.param.RequestDo;



/**
 * Both API names sit under the passport.config prefix, and both parameters share the name
 * mtopApiRequestObject. The request types differ, though, so one request object cannot be passed
 * to the other query.
 */
public interface PassportConfigApi {

    /**
     * 查询APP初始化配置
     */
    @MtopApi("mtop.ieu.member.passport.config.queryAppInitConfig")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<AppInitConfigRespDTO>>> queryAppInitConfig(@RequestDo MtopApiRequestObject<AppInitConfigReqDTO> mtopApiRequestObject);

    /**
     * 查询地区码配置
     */
    @MtopApi("mtop.ieu.member.passport.config.queryAppAreaCodeConfig")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<AppAreaConfigRespDTO>>> queryAppAreaCodeConfig(@RequestDo MtopApiRequestObject<AppAreaConfigReqDTO> mtopApiRequestObject);
}
