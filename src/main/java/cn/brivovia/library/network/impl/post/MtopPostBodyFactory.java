package cn.brivovia.library.network.impl.post;

import com.alibaba.fastjson.JSONObject;

import cn.brivovia.library.network.impl.NGRequest;

/**
 * Data of an MTOP request: the parameters themselves, with the client info under "client".
 */
public class MtopPostBodyFactory extends DefaultPostBodyFactory {

    @Override
    public JSONObject buildPostBody(NGRequest request) {
        JSONObject body = request.buildData();
        if (request.getParamData() != null) {
            body.put("data", request.getParamData());
        }
        body.put("client", buildClientInfo(request));
        return body;
    }
}
