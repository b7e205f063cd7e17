/*
 * Sends batches of log strings to a remote log API and reports the outcome to an optional
 * BooleanCallback. The constructor picks a host from the environment type and stores itself in a
 * static field that getInstance returns, so getInstance gives null until an instance has been
 * constructed. log wraps the strings in a JSON envelope with a fresh request id, puts that JSON
 * into one string field of the request object, and enqueues the call obtained from
 * LogInterfaceManager.
 */
package cn.selberix.ieu.member.stat.repository;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.callback.BooleanCallback;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.stat.service.LogInterfaceManager;
import cn.selberix.ieu.member.stat.service.MemberLogRemoteApi;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogResponse;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;

import java.util.List;
import java.util.UUID;

import app.api.response.MtopResult2;

public class MemberStatRemoteRepository {

    /**
     * Holds the most recently constructed repository; each new constructor call replaces it.
     */
    private static MemberStatRemoteRepository INSTANCE;

    private static final String DAILY_HOST = "http://daily-member-biz.example";
    private static final String PRE_HOST = "https://pre-member-biz.example";
    private static final String PROD_HOST = "https://member-biz.example";

    private final Env env;
    /**
     * Defaults to the production host; only the PRE and DAILY environment types replace it in the
     * constructor, and any other type keeps this value.
     */
    private String host = PROD_HOST;

    public MemberStatRemoteRepository(Env env) {
        this.env = env;
        switch (env.envType) {
            case PRE:
                host = PRE_HOST;
                break;
            case DAILY:
                host = DAILY_HOST;
                break;
            default:
                break;
        }
        INSTANCE = this;
    }

    public static MemberStatRemoteRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 上传日志
     */
    public void log(List<String> logData, BooleanCallback callback) {
        JSONObject jsonObject = new JSONObject();
        MtopIeuMemberClientLogRequest request = new MtopIeuMemberClientLogRequest();

        // A new random id is made for each call; it goes into the request body and into the
        // failure log lines, so a failed report can be matched to its request.
        String requestId = UUID.randomUUID().toString();
        MemberLogRemoteApi memberRemoteApi = LogInterfaceManager.getMemberRemoteApi();

        // The body ends up as {"version":"1.0","requestId":id,"data":{"logs":[...logData]}}, with
        // the log list nested one level under data.
        jsonObject.put("version","1.0");
        jsonObject.put("requestId",requestId);

        JSONObject logs = new JSONObject();
        logs.put("logs",logData);

        jsonObject.put("data",logs);

        request.setClientLogRequestDTO(jsonObject.toJSONString());
        memberRemoteApi.log(request)
                .enqueue(new Callback<MtopIeuMemberClientLogResponse>() {
                    @Override
                    public void onFailure(Call<MtopIeuMemberClientLogResponse> call, Throwable t) {
                        MLog.d("M-Sdk", "log report Error----" + t.toString());
                        // callback is optional, so every branch checks it before use; a transport
                        // failure is reported with the fixed code unknow_error and the throwable's
                        // message.
                        if (callback != null) {
                            callback.onError("unknow_error", t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call<MtopIeuMemberClientLogResponse> call, MtopResult2<MtopIeuMemberClientLogResponse> response) {
                        // Success needs both a non-null response and isApiSuccess; a null response
                        // and an API-level failure differ only in the log line, and both reach the
                        // callback as network_error.
                        if (response != null && response.isApiSuccess()) {
                            if (callback != null) {
                                //成功
                                callback.onSuccess();
                            }
                        } else if (response == null) {
                            MLog.d("M-Sdk", "log report requestId = "+requestId+", onResponse() fail called with null response");
                            if (callback != null) {
                                callback.onError("network_error", "null");
                            }
                        } else {
                            MLog.d("M-Sdk", "log report requestId = "+requestId+", onResponse() fail called with: code = " + response.getResponseCode()
                                    + ", errorCode = " + response.getRetCode() + ", msg = " + response.getRetMsg());
                            if (callback != null) {
                                // Appending an empty string turns a null message into the text
                                // "null" rather than passing null on.
                                callback.onError("network_error", response.getRetMsg() + "");
                            }
                        }
                    }
                });
    }
}
