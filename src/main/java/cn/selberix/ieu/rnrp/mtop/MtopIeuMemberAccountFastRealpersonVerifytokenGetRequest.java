package cn.selberix.ieu.rnrp.mtop;

import androidx.annotation.Keep;

/**
 * mtop.ieu.member.account.fast.realperson.verifytoken.get
 */
@Keep
public class MtopIeuMemberAccountFastRealpersonVerifytokenGetRequest {

    public String API_NAME = "mtop.ieu.member.account.fast.realperson.verifytoken.get";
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

    private String targetSid;

    public String getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(String targetSid) {
        this.targetSid = targetSid;
    }

    private String scene;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
