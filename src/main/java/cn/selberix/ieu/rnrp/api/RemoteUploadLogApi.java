/*
 * Declares a call to the same mtop log API and response class as MemberLogRemoteApi, but with the
 * request class from the rnrp mtop package.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import mtop.annotation.MtopApi;

import app.marker.Named;

import mtop.param.RequestDo;

public interface RemoteUploadLogApi {
    @MtopApi(value = "mtop.ieu.member.client.log")
    @Named(value = "1.0")
    Call<MtopIeuMemberClientLogResponse> remoteUploadLogs(@RequestDo MtopIeuMemberClientLogRequest request);
}
