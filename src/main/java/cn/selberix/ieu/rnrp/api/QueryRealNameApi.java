/*
 * Declares one remote call bound to the mtop API named in its annotation at version 1.0; it takes
 * the realname find request and returns a Call for the matching response type.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameFindRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameFindResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import mtop.annotation.MtopApi;

import app.marker.Named;

import mtop.param.RequestDo;

public interface QueryRealNameApi {

    @MtopApi(value = "mtop.ieu.member.account.realname.find")
    @Named(value = "1.0")
    Call<MtopIeuMemberAccountRealnameFindResponse> queryRealNameApi(@RequestDo MtopIeuMemberAccountRealnameFindRequest request);

}
