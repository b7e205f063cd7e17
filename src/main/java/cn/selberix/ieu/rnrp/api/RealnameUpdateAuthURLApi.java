/*
 * Declares one remote call bound to the mtop API named in its annotation at version 1.0; it takes
 * the update auth URL find request object and returns an unexecuted Call for the matching
 * response.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import mtop.annotation.MtopApi;

import app.marker.Named;

import mtop.param.RequestDo;

public interface RealnameUpdateAuthURLApi {

    @MtopApi(value = "mtop.ieu.member.account.realname.update.authurl.find")
    @Named(value = "1.0")
    Call<MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse> realnameUpdateAuthURLAPI(@RequestDo MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest request);

}
