/*
 * Wraps an MtopResponse together with typed business data, built through three factories. success
 * keeps the response and data, error keeps only a code and message for a request that never got a
 * response, and fromResponse copies codes from a failed response. Getters fall back when there is
 * no response: -1, null headers, false, or "ANDROID_SYS_EXPTION".
 */
package app.api.response;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 网络请求返回
 * 若是请求本身发出去都没有，会有retCode和retMsg
 * data为业务数据
 */
public final class MtopResult2<T> {

    /**
     * Written in the same "mapping#ret" shape that fromResponse builds for fullCode.
     */
    public static final String ERR_CODE_EXP = "0AEC10000#ANDROID_SYS_EXPTION";

    private final String api;

    private String retCode;

    private String retMsg;

    private String fullCode;

    private final MtopResponse response;

    @Nullable
    private final T data;

    private MtopResult2(MtopResponse response, T data) {
        this.response = response;
        this.data = data;
        // The API name comes from the response when present, otherwise it is null.
        this.api = null != response ? response.getApi() : null;
    }

    public static <T> MtopResult2<T> success(MtopResponse response, T data) {
        return new MtopResult2<>(response, data);
    }

    public static <T> MtopResult2<T> error(String retCode, String retMsg) {
        MtopResult2<T> result = new MtopResult2<>(null, null);
        result.retCode = retCode;
        result.retMsg = retMsg;
        return result;
    }

    public static <T> MtopResult2<T> fromResponse(MtopResponse response) {
        MtopResult2<T> result = new MtopResult2<>(response, null);
        result.retCode = response.getRetCode();
        // Only set here, for example mapping code "M1" and ret code "FAIL" give "M1#FAIL"; results
        // from success and error leave it null.
        result.fullCode = response.getMappingCode() + "#" + response.getRetCode();
        result.retMsg = response.getRetMsg();
        return result;
    }

    /**
     * Returns -1 when there is no response, as with error results.
     */
    public int getResponseCode() {
        return null != response ? response.getResponseCode() : -1;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public String getFullCode() {
        return fullCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public MtopResponse getResponse() {
        return response;
    }

    public Map<String, List<String>> getHeaderFields() {
        return null != response ? response.getHeaderFields() : null;
    }

    /**
     * False when there is no response, so every error result reports failure.
     */
    public boolean isApiSuccess() {
        return null != response && response.isApiSuccess();
    }

    public String getErrorMsg() {
        return response.getRetMsg();
    }

    /**
     * Reads the response's own code, not the retCode field, and falls back to the exception code
     * without a response.
     */
    public String getErrorCode() {
        return null != response ? response.getRetCode() : "ANDROID_SYS_EXPTION";
    }

    @Override
    public String toString() {
        if (null != response) {
            return response.toString();
        }
        return super.toString();
    }
}
