package cn.selberix.ieu.member.stat.service.mtop;

import androidx.annotation.Keep;

/**
 * Answer of mtop.ieu.member.client.log: whether the lines were taken.
 */
@Keep
public class MtopIeuMemberClientLogResponseData {

    private boolean result;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
