// Stand-in for the MTOP SDK's request builder and transport. The gateway is not here: each request
// really goes as HTTP to the local server, whose base URL is the system property brivovia.server
// (default http://127.0.0.1:8080):
//   POST (or the request's method) BASE/{apiName}/{version}/?{query params}
//   headers: the instance's MtopSetting "HEADER" params, x-sid / x-uid when a session is set, and
//   the request's own headers; body: the request's data JSON (for GET/HEAD it goes as ?data=).
// The answer's status, headers and body become the MtopResponse (ret, data read from the JSON);
// a failed connection comes back as ANDROID_SYS_NETWORK_ERROR. The custom domain is kept but not
// called.
package mtopsdk.mtop.intf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

public class MtopBuilder {
    public static final String SERVER_PROPERTY = "brivovia.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    public MtopRequest request;
    public MtopNetworkProp mtopProp = new MtopNetworkProp();
    protected Mtop mtopInstance;

    public MtopBuilder(Mtop mtopInstance, MtopRequest request) {
        this.mtopInstance = mtopInstance;
        this.request = request;
    }

    public Mtop getMtopInstance() {
        return mtopInstance;
    }

    static String baseUrl() {
        String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base;
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /** Sends the request and blocks for the answer; retries a failed connection retryTimes times. */
    public MtopResponse syncRequest() {
        MtopResponse response = null;
        for (int attempt = 0; attempt <= Math.max(0, mtopProp.retryTimes); attempt++) {
            response = send();
            if (!response.isNetworkError() || response.getResponseCode() > 0) break;
        }
        return response;
    }

    private MtopResponse send() {
        String api = request.getApiName();
        String v = request.getVersion();
        MtopStatistics stat = new MtopStatistics();
        stat.startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            MethodEnum method = mtopProp.method == null ? MethodEnum.GET : mtopProp.method;
            boolean hasBody = method == MethodEnum.POST || method == MethodEnum.PATCH;
            Map<String, String> query = new LinkedHashMap<>();
            String instanceId = mtopInstance == null ? Mtop.DEFAULT_INSTANCE_ID : mtopInstance.j();
            query.putAll(MtopSetting.getParams(instanceId, "QUERY"));
            if (mtopProp.queryParameterMap != null) query.putAll(mtopProp.queryParameterMap);
            if (!hasBody) query.put("data", request.getData());
            StringBuilder url = new StringBuilder(baseUrl()).append('/').append(enc(api)).append('/')
                    .append(enc(v)).append('/');
            char sep = '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                url.append(sep).append(enc(e.getKey())).append('=').append(enc(e.getValue()));
                sep = '&';
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(mtopProp.connTimeout);
            conn.setReadTimeout(mtopProp.socketTimeout);
            if (method == MethodEnum.PATCH) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                conn.setRequestMethod(method.getMethod());
            }
            Map<String, String> headers = new HashMap<>(MtopSetting.getParams(instanceId, "HEADER"));
            if (mtopInstance != null && mtopInstance.getSid() != null) {
                headers.put("x-sid", mtopInstance.getSid());
                if (mtopInstance.getUserId() != null) headers.put("x-uid", mtopInstance.getUserId());
            }
            if (mtopProp.requestHeaders != null) headers.putAll(mtopProp.requestHeaders);
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (hasBody) {
                byte[] body = (request.getData() == null ? "{}" : request.getData()).getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            Map<String, List<String>> respHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) respHeaders.put(e.getKey(), e.getValue());
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = new byte[0];
            if (in != null) {
                try (InputStream is = in) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) != -1) bos.write(buf, 0, n);
                    data = bos.toByteArray();
                }
            }
            MtopResponse response = new MtopResponse(api, v, null, null);
            response.setResponseCode(code);
            response.setHeaderFields(respHeaders);
            response.setBytedata(data);
            response.parseJsonByte();
            stat.eagleEyeTraceId = conn.getHeaderField("eagleeye-traceid");
            stat.totalTime = System.currentTimeMillis() - stat.startTime;
            response.setMtopStat(stat);
            return response;
        } catch (IOException e) {
            MtopResponse response = new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, String.valueOf(e.getMessage()));
            response.setResponseCode(-1);
            stat.totalTime = System.currentTimeMillis() - stat.startTime;
            response.setMtopStat(stat);
            return response;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
