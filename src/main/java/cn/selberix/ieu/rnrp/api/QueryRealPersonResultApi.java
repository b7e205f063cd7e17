/*
 * Declares one remote call bound to the mtop API named in its annotation at version 1.0; it takes
 * the verify-result request object and returns an unexecuted Call typed to the matching response
 * class.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealpersonVerifyresultGetRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealpersonVerifyresultGetResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import mtop.annotation.MtopApi;

import app.marker.Named;

import mtop.param.RequestDo;

public interface QueryRealPersonResultApi {

    @MtopApi(value = "mtop.ieu.member.account.realperson.verifyresult.get")
    @Named(value = "1.0")
    Call<MtopIeuMemberAccountRealpersonVerifyresultGetResponse> queryRealPersonResultApi(@RequestDo MtopIeuMemberAccountRealpersonVerifyresultGetRequest request);
}
