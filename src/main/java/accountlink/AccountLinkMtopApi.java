/*
 * Declares three remote calls. Each is named by its @MtopApi string, tagged "1.0" through @Named,
 * and takes a single request object marked @RequestDo. Each returns a Call typed to the matching
 * response class. AccountLinkApiProvider creates the implementation of this interface.
 */
package accountlink;

import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetResponse;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectSessionGetRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectSessionGetResponse;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import app.marker.Named;
import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

public interface AccountLinkMtopApi {

    @Named("1.0")
    @MtopApi("mtop.ieu.member.account.connect.session.get")
    Call<MtopIeuMemberAccountConnectSessionGetResponse> getSessionConnect(@RequestDo MtopIeuMemberAccountConnectSessionGetRequest request);

    /**
     * Unlike the other two calls, the response type for this one comes from a different package.
     */
    @Named("1.0")
    @MtopApi("mtop.ieu.member.client.log")
    Call<MtopIeuMemberClientLogResponse> logClient(@RequestDo MtopIeuMemberClientLogRequest request);

    @Named("1.0")
    @MtopApi("mtop.ieu.member.account.connect.relation.get")
    Call<MtopIeuMemberAccountConnectRelationGetResponse> getRelation(@RequestDo MtopIeuMemberAccountConnectRelationGetRequest request);
}
