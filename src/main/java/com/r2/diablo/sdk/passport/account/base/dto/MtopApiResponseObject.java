/*
 * Wraps an MtopResponse together with its decoded data payload. create builds a plain wrapper.
 * Both error factories set errorCode and errorMsg, one from a raw response and one from given
 * values with no raw response at all. Accessors such as code(), headers(), retCode() and
 * isSuccessful() read the raw response and fall back to -1, null, a fixed code or false when it is
 * absent. code, msg, data and fail change only through their setters.
 */
package com.r2.diablo.sdk.passport.account.base.dto;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

@Keep
public class MtopApiResponseObject<T> extends BaseOutDo  {

    /**
     * Uses the same mappingCode#retCode shape as detailErrorCode, and its part after '#' equals
     * the fallback returned by retCode().
     */
    public static final String ERR_CODE_EXP = "0AEC10000#ANDROID_SYS_EXPTION";

    private String code;

    private String msg;

    /**
     * 错误码
     */
    private String errorCode;

    /**
     * 错误原因
     */
    private String errorMsg;

    /**
     * Set only by error(MtopResponse). For example, mapping code "M1" and ret code "FAIL" give
     * "M1#FAIL". It stays null for create and error(String, String).
     */
    private String detailErrorCode;

    /**
     * 返回数据
     */
    private T data;

    /**
     * API名称
     */
    private final String apiName;

    /**
     * 请求是否失败
     */
    private boolean fail;

    /**
     * Null when built by error(String, String). Every accessor that reads it must cope with that.
     */
    private final MtopResponse rawResponse;

    private MtopApiResponseObject(MtopResponse rawResponse, T data) {
        this.rawResponse = rawResponse;
        this.data = data;
        this.apiName = rawResponse != null ? rawResponse.getApi() : null;
    }

    public static <T> MtopApiResponseObject<T> create(MtopResponse rawResponse, T data) {
        return new MtopApiResponseObject<>(rawResponse, data);
    }

    /**
     * rawResponse is dereferenced directly, so it must be non-null here, unlike in create. data
     * starts as null.
     */
    public static <T> MtopApiResponseObject<T> error(MtopResponse rawResponse) {
        MtopApiResponseObject<T> mtopApiResponseObject = new MtopApiResponseObject<>(rawResponse, null);
        mtopApiResponseObject.errorCode = rawResponse.getRetCode();
        mtopApiResponseObject.detailErrorCode = rawResponse.getMappingCode() + "#" + rawResponse.getRetCode();
        mtopApiResponseObject.errorMsg = rawResponse.getRetMsg();
        return mtopApiResponseObject;
    }

    /**
     * Returns -1 when there is no raw response, for example after error(String, String).
     */
    public int code() {
        if(rawResponse != null){
            return rawResponse.getResponseCode();
        }
        return -1;
    }

    @Nullable
    public T data() {
        return data;
    }

    public String getCode() {
        return code;
    }

    @Override
    public T getData() {
        return data;
    }

    public String getDetailErrorCode() {
        return detailErrorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMsg() {
        return msg;
    }

    public MtopResponse getMtopResponse() {
        return rawResponse;
    }

    public Map<String, List<String>> headers() {
        if(rawResponse != null){
            return rawResponse.getHeaderFields();
        }
        return null;
    }

    /**
     * Reflects only setFail. Neither error factory sets it, so it reads false until a caller sets
     * it.
     */
    public boolean isFail() {
        return fail;
    }

    /**
     * Reads only the raw response's API success. It ignores the fail flag and errorCode, and
     * returns false with no raw response.
     */
    @Deprecated
    public boolean isSuccessful() {
        if(rawResponse != null){
            return rawResponse.isApiSuccess();
        }
        return false;
    }

    public String message() {
        return rawResponse.getRetMsg();
    }

    public String retCode() {
        if(rawResponse != null){
            return rawResponse.getRetCode();
        }
        return "ANDROID_SYS_EXPTION";
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        if(rawResponse != null){
            return rawResponse.toString();
        }else {
            return super.toString();
        }
    }

    /**
     * With no raw response, code() gives -1, headers() gives null, retCode() gives the fixed
     * fallback, and apiName and detailErrorCode stay null.
     */
    public static <T> MtopApiResponseObject<T> error(String retCode, String errorMsg) {
        MtopApiResponseObject<T> mtopApiResponseObject = new MtopApiResponseObject<T>(null, null);
        mtopApiResponseObject.errorCode = retCode;
        mtopApiResponseObject.errorMsg = errorMsg;

        return mtopApiResponseObject;
    }
}
