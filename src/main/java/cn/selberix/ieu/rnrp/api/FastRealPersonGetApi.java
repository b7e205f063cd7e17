/*
 * Declares one remote call bound to the mtop API named in its annotation at version 1.0; it takes
 * the fast verify-token request object and returns an unexecuted Call typed to the matching
 * response class.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountFastRealpersonVerifytokenGetRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import mtop.annotation.MtopApi;

import app.marker.Named;

import mtop.param.RequestDo;

public interface FastRealPersonGetApi {

    @MtopApi(value = "mtop.ieu.member.account.fast.realperson.verifytoken.get")
    @Named(value = "1.0")
    Call<MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse> fastRealPersonGetApi(@RequestDo MtopIeuMemberAccountFastRealpersonVerifytokenGetRequest request);

}
