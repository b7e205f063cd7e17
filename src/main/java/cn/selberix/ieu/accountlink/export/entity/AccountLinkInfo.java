package cn.selberix.ieu.accountlink.export.entity;

/**
 * A member's link to an account of another app (the target): its user id and session there.
 */
public class AccountLinkInfo {

    public final String uid;
    public final String targetBizId;
    public final String targetUserId;
    public final String targetSid;

    public AccountLinkInfo(String uid, String targetBizId, String targetUserId, String targetSid) {
        this.uid = uid;
        this.targetBizId = targetBizId;
        this.targetUserId = targetUserId;
        this.targetSid = targetSid;
    }

    public String getUid() {
        return uid;
    }

    public String getTargetBizId() {
        return targetBizId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getTargetSid() {
        return targetSid;
    }

    @Override
    public String toString() {
        return "AccountLinkInfo{uid=" + uid + ", targetBizId=" + targetBizId + ", targetUserId=" + targetUserId + '}';
    }
}
