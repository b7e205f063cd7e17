package accountlink;

import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetResponse;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectSessionGetRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectSessionGetResponse;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberClientLogResponse;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import mtopapi.MtopApi;
import mtopbody.Body;
import mtopversion.Version;

public interface AccountLinkMtopApi {

    @Version("1.0")
    @MtopApi("mtop.ieu.member.account.connect.session.get")
    Call<MtopIeuMemberAccountConnectSessionGetResponse> getSessionConnect(@Body MtopIeuMemberAccountConnectSessionGetRequest request);

    @Version("1.0")
    @MtopApi("mtop.ieu.member.client.log")
    Call<MtopIeuMemberClientLogResponse> logClient(@Body MtopIeuMemberClientLogRequest request);

    @Version("1.0")
    @MtopApi("mtop.ieu.member.account.connect.relation.get")
    Call<MtopIeuMemberAccountConnectRelationGetResponse> getRelation(@Body MtopIeuMemberAccountConnectRelationGetRequest request);
}
