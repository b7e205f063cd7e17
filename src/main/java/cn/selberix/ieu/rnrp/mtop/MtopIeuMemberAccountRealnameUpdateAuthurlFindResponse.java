package cn.selberix.ieu.rnrp.mtop;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.ieu.member.account.realname.update.authurl.find: the result object as the server sends it.
 */
@Keep
public class MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse extends BaseOutDo {

    private JSONObject data;

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public JSONObject getData() {
        return data;
    }
}
