package cn.selberix.ieu.accountlink.mtop;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.ieu.member.account.connect.session.get: the result object as the server sends it.
 */
@Keep
public class MtopIeuMemberAccountConnectSessionGetResponse extends BaseOutDo {

    private JSONObject data;

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public JSONObject getData() {
        return data;
    }
}
