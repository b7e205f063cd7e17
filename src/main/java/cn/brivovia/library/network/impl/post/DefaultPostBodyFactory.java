package cn.brivovia.library.network.impl.post;

import com.alibaba.fastjson.JSONObject;

import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.post.ClientInfo;

/**
 * Post body of a request to an NGHost service: {"id", "client": client info, "data": parameters}.
 */
public class DefaultPostBodyFactory {

    /** Client info of the device and app, with the request's extra client fields under "ex". */
    public JSONObject buildClientInfo(NGRequest request) {
        JSONObject client = ClientInfo.buildClientInfo(null);
        if (request != null && request.getClientEx() != null) {
            client.put("ex", request.getClientEx());
        }
        return client;
    }

    public JSONObject buildPostBody(NGRequest request) {
        JSONObject body = new JSONObject(true);
        body.put("id", System.currentTimeMillis());
        body.put("client", buildClientInfo(request));
        body.put("data", request.getParamData() != null ? request.getParamData() : request.buildData());
        if (request.getOption() != null) {
            body.put("option", request.getOption());
        }
        return body;
    }
}
