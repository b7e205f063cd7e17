/*
 * Generic response envelope holding a code, a message and a typed payload. Success is decided only
 * by the code being exactly "SUCCESS". The static factories build instances, and each failure
 * overload passes its missing parts as null to the three-argument form.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ClientResultDTO<T> implements Serializable {

    private static final long serialVersionUID = 8317259042588370514L;

    private String            code;
    private String            msg;
    private T                 data;

    /**
     * All three fields stay null, so isSuccess() returns false.
     */
    public static <T> ClientResultDTO<T> failureResult() {
        return failureResult(null, null, null);
    }

    public static <T> ClientResultDTO<T> failureResult(String msg) {
        return failureResult(null, null, msg);
    }

    /**
     * Stores the arguments unchecked, so failureResult(null, "SUCCESS", "x") still reports
     * isSuccess() true. For example, failureResult("E1", "bad") gives a null payload, code "E1"
     * and isSuccess() false.
     */
    public static <T> ClientResultDTO<T> failureResult(T data, String code, String msg) {
        ClientResultDTO<T> result = new ClientResultDTO<T>();
        result.setData(data);
        result.setCode(code);
        result.setMsg(msg);
        return result;
    }

    public static <T> ClientResultDTO<T> failureResult(String code, String msg) {
        return failureResult(null, code, msg);
    }

    public static <T> ClientResultDTO<T> successResult() {
        return successResult(null);
    }

    /**
     * Sets the data field and the "SUCCESS" code; msg keeps whatever value it already has.
     */
    public static <T> ClientResultDTO<T> successResult(T data) {
        ClientResultDTO<T> result = new ClientResultDTO<T>();
        result.setData(data);
        result.setCode("SUCCESS");
        return result;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        // Putting the constant first means a null code yields false instead of
        // NullPointerException. The match is case-sensitive, so a code of "success" returns false.
        return "SUCCESS".equals(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
