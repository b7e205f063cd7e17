package cn.brivovia.library.network.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.brivovia.library.network.protocal.NGCode;

/**
 * Answer of one NGRequest. The server sends {"state": {"code", "msg", ...}, "data": {...}}; a
 * state code from 2000000 to 3000000 is success, and data is the result handed to the callback.
 */
public class NGResponse {
    public static final int CODE_SUCCESS = 2000000;

    private boolean success;
    private State state;
    private JSONObject originJson;
    private Object data;
    private String mappingCode = "";
    private String traceId;
    private boolean fromCache;

    public NGResponse() {
    }

    /** Reads state and data out of the whole answer; an answer without state counts as failed. */
    public static NGResponse fromJson(JSONObject json) {
        NGResponse response = new NGResponse();
        response.originJson = json;
        if (json == null) {
            response.state = NGCode.ANDROID_SYS_JSONDATA_BLANK;
            return response;
        }
        JSONObject state = json.getJSONObject("state");
        if (state != null) {
            State s = new State(state.getIntValue("code"), state.getString("msg"));
            s.retCode = String.valueOf(s.code);
            s.type = state.getString("type");
            s.descTip = state.getString("descTip");
            if (s.descTip == null) {
                s.descTip = state.getString("desc");
            }
            response.state = s;
            response.success = s.code >= CODE_SUCCESS && s.code <= 3000000;
        } else {
            response.state = NGCode.ANDROID_SYS_JSONDATA_BLANK;
        }
        response.data = json.get("data");
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /** The data of the answer as an object; data of another form (list, value) is kept under "result". */
    public JSONObject getResult() {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        if (data == null) {
            return null;
        }
        JSONObject wrap = new JSONObject();
        wrap.put("result", data);
        return wrap;
    }

    /** The data exactly as sent: an object, array, value or null. */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public JSONObject getOriginJson() {
        return originJson;
    }

    public void setOriginJson(JSONObject originJson) {
        this.originJson = originJson;
    }

    public String getMappingCode() {
        return mappingCode == null ? "" : mappingCode;
    }

    public void setMappingCode(String mappingCode) {
        this.mappingCode = mappingCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public String getErrorCode() {
        if (state == null) {
            return "";
        }
        return state.retCode != null ? state.retCode : String.valueOf(state.code);
    }

    public String getErrorMessage() {
        return state == null ? "" : state.msg;
    }

    @Override
    public String toString() {
        return originJson != null ? originJson.toJSONString() : JSON.toJSONString(state);
    }

    /**
     * State of an answer: the numeric code, its name for client-side errors (retCode), message,
     * error type and the text to show.
     */
    public static class State {
        public int code;
        public String retCode;
        public String msg;
        public String type;
        public String descTip;

        public State() {
        }

        public State(int code, String msg) {
            this.code = code;
            this.retCode = String.valueOf(code);
            this.msg = msg;
        }

        public State(String retCode, String msg, String type) {
            this.retCode = retCode;
            this.code = ErrorResponse.parseCode(retCode);
            this.msg = msg;
            this.type = type;
        }

        public int getCode() {
            return code;
        }

        public String getRetCode() {
            return retCode;
        }

        public String getMsg() {
            return msg;
        }

        public String getType() {
            return type;
        }

        public String getDescTip() {
            return descTip;
        }

        @Override
        public String toString() {
            return "State{code=" + code + ", retCode='" + retCode + "', msg='" + msg + "'}";
        }
    }
}
