/*
 * Declares the remote log call bound to the mtop API named in its annotation at version 1.0; it
 * returns a Call that MemberStatRemoteRepository enqueues, and @Keep keeps the interface from
 * being removed by code shrinking.
 */
package cn.selberix.ieu.member.stat.service;

import androidx.annotation.Keep;

import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import mtop.annotation.MtopApi;

import app.marker.Named;

import mtop.param.RequestDo;

/**
 * 成员域：mtop 远程日志接口
 */
@Keep
public interface MemberLogRemoteApi {

    @MtopApi(value = "mtop.ieu.member.client.log")
    @Named(value = "1.0")
    Call<MtopIeuMemberClientLogResponse> log(@RequestDo MtopIeuMemberClientLogRequest request);
}
