// Stand-in for the WindVane hybrid-container SDK: the result a page plugin sends back ({"ret": ..., data fields}).
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final String NO_METHOD = "HY_NO_HANDLER";
    public static final String CLOSED = "HY_CLOSED";

    /** shared results of each kind */
    public static final WVResult RET_SUCCESS = new WVResult(SUCCESS);
    public static final WVResult RET_FAIL = new WVResult(FAIL);
    public static final WVResult RET_PARAM_ERR = new WVResult(PARAM_ERR);
    public static final WVResult RET_NO_METHOD = new WVResult(NO_METHOD);
    public static final WVResult RET_CLOSED = new WVResult(CLOSED);

    private String ret;
    private JSONObject data = new JSONObject();

    public WVResult() {
        this(SUCCESS);
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public void setSuccess() {
        ret = SUCCESS;
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public void addData(String key, Object value) {
        if (key == null) return;
        try {
            if (value instanceof com.alibaba.fastjson.JSON) {
                data.put(key, toOrgJson((com.alibaba.fastjson.JSON) value));
            } else {
                data.put(key, value);
            }
        } catch (JSONException ignored) {
        }
    }

    private static Object toOrgJson(com.alibaba.fastjson.JSON value) throws JSONException {
        String text = value.toJSONString();
        return text.startsWith("[") ? new org.json.JSONArray(text) : new JSONObject(text);
    }

    public String toJsonString() {
        JSONObject out = new JSONObject();
        try {
            out = new JSONObject(data.toString());
            out.put("ret", ret);
        } catch (JSONException ignored) {
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
