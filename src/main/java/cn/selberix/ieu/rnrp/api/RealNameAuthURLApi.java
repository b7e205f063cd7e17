/*
 * Declares one remote call bound to the mtop API named in its annotation at version 1.0; it takes
 * the auth URL find request object and returns a Call for the matching response.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameAuthurlFindRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameAuthurlFindResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import mtop.annotation.MtopApi;

import app.marker.Named;

import mtop.param.RequestDo;

public interface RealNameAuthURLApi {

    @MtopApi(value = "mtop.ieu.member.account.realname.authurl.find")
    @Named(value = "1.0")
    Call<MtopIeuMemberAccountRealnameAuthurlFindResponse> realNameAuthURLAPI(@RequestDo MtopIeuMemberAccountRealnameAuthurlFindRequest request);

}
