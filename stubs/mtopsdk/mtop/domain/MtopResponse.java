// Stand-in for the MTOP SDK's response: HTTP status, headers, raw body, and the gateway's
// "ret" code and "data" object read from the JSON body.
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";
    /** A request that did not reach the server, or got no answer. */
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String mappingCode;
    private byte[] bytedata;
    private Map<String, List<String>> headerFields;
    private int responseCode;
    private JSONObject dataJsonObject;
    private MtopStatistics mtopStat;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this(retCode, retMsg);
        this.api = api;
        this.v = v;
    }

    /**
     * Reads ret ("CODE::message"), data and mappingCode from the body. A 2xx body without ret
     * counts as SUCCESS, any other status as a network error.
     */
    public void parseJsonByte() {
        String body = bytedata == null ? "" : new String(bytedata, StandardCharsets.UTF_8);
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (Exception ignored) {
        }
        boolean ok = responseCode >= 200 && responseCode < 300;
        if (json == null) {
            retCode = ok ? SUCCESS : NETWORK_ERROR;
            retMsg = ok ? "" : "HTTP " + responseCode;
            return;
        }
        if (api == null) api = json.optString("api", null);
        if (v == null) v = json.optString("v", null);
        mappingCode = json.optString("mappingCode", null);
        JSONArray ret = json.optJSONArray("ret");
        if (ret != null && ret.length() > 0) {
            String first = ret.optString(0);
            int sep = first.indexOf("::");
            retCode = sep < 0 ? first : first.substring(0, sep);
            retMsg = sep < 0 ? "" : first.substring(sep + 2);
        } else {
            retCode = ok ? SUCCESS : NETWORK_ERROR;
            retMsg = ok ? "" : "HTTP " + responseCode;
        }
        dataJsonObject = json.optJSONObject("data");
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode);
    }

    /** Errors of the SDK or gateway rather than of the business. */
    public boolean isSystemError() {
        return retCode == null || retCode.startsWith("ANDROID_SYS") || retCode.startsWith("FAIL_SYS");
    }

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }
    public String getRetCode() { return retCode; }
    public void setRetCode(String retCode) { this.retCode = retCode; }
    public String getRetMsg() { return retMsg; }
    public void setRetMsg(String retMsg) { this.retMsg = retMsg; }
    public String getMappingCode() { return mappingCode; }
    public byte[] getBytedata() { return bytedata; }
    public void setBytedata(byte[] bytedata) { this.bytedata = bytedata; }
    public Map<String, List<String>> getHeaderFields() { return headerFields; }
    public void setHeaderFields(Map<String, List<String>> headerFields) { this.headerFields = headerFields; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public JSONObject getDataJsonObject() { return dataJsonObject; }
    public void setDataJsonObject(JSONObject dataJsonObject) { this.dataJsonObject = dataJsonObject; }
    public MtopStatistics getMtopStat() { return mtopStat; }
    public void setMtopStat(MtopStatistics mtopStat) { this.mtopStat = mtopStat; }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ",v=" + v + ",retCode=" + retCode + ",retMsg=" + retMsg
                + ",responseCode=" + responseCode + "]";
    }
}
