package cn.selberix.ieu.accountlink.mtop;

import androidx.annotation.Keep;

/**
 * mtop.ieu.member.account.connect.relation.get
 */
@Keep
public class MtopIeuMemberAccountConnectRelationGetRequest {

    public String API_NAME = "mtop.ieu.member.account.connect.relation.get";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    private String targetBizId;

    public String getTargetBizId() {
        return targetBizId;
    }

    public void setTargetBizId(String targetBizId) {
        this.targetBizId = targetBizId;
    }

    private String targetUserId;

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }
}
