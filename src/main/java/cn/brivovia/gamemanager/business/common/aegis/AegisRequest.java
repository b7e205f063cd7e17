/*
 * Wraps a network request so that a "challenge required" reply triggers an interactive
 * verification and, on success, resends the request. setRequest must come first: it stores the
 * request and fetches a token. executeWithCallback attaches the aegis parameter, sends the call
 * and inspects the response. handleChallenge runs on the main thread and either resends or
 * rewrites the response as a failure. The callback and challengeResult fields persist across these
 * steps, so one instance tracks a request's whole retry cycle.
 */
package cn.brivovia.gamemanager.business.common.aegis;

import android.os.Bundle;

import cn.brivovia.library.network.CallbackHelper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.DataCallback2;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.ErrorResponse;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import bundle.BundleBuilder;

import app.aegis.AegisHelper;

import app.prefs2.SdkEnvironment;

import app.threads2.TaskExecutors;

public class AegisRequest {
    private NGRequest request;
    private DataCallback callback;
    public String dataGram;
    /**
     * 5000033 is matched as a substring of the response mapping code to start a challenge; 5000034
     * is written into rewritten failures.
     */
    private static final int CODE_CHALLENGE_REQUIRED = 5000033;
    private static final int CODE_CHALLENGE_FAILED = 5000034;
    public String cardName;
    public AegisChallengeResult challengeResult;

    /**
     * Once a challenge has produced a result, it replaces the token, so a retried request carries
     * challengeData instead of dataGram.
     */
    private JSONObject buildAegisParam() {
        JSONObject param = new JSONObject();
        if (challengeResult != null) {
            param.put(AegisKeys.AegisParamKeys.KEY_CHALLENGEDATA, challengeResult);
        } else {
            param.put(AegisKeys.AegisParamKeys.KEY_DATAGRAM_CAMEL, this.dataGram);
        }
        return param;
    }

    private void handleChallenge(NGResponse response) {
        // challengeInfo is read from the failed response's result and passed to the helper under
        // aegis_info.
        String aegisInfo = response.getResult().getString(AegisKeys.ChallengeInfoKeys.KEY_CHALLENGEINFO);

        Bundle params = new BundleBuilder().putString("aegis_info", aegisInfo).create();

        BizLogBuilder2.makeTech("aegis_challenge_begin")
                .setArgs("card_name", cardName)
                .commit();

        AegisHelper.handleChallengeMessage(params, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // Three outcomes. A result with type -1 counts as a cancel and fails with the
                // cancel message. Any other result logs success and reruns the request. A null
                // bundle or missing result falls through to the generic failure below. In the
                // logs, k5 is 2 for cancel and 1 otherwise.
                if (bundle != null) {
                    challengeResult = bundle.getParcelable("aegis_result");
                    if (challengeResult != null) {
                        if (challengeResult.challengeType == -1) {
                            BizLogBuilder2.makeTech("aegis_challenge_fail")
                                    .setArgs("k5", 2)
                                    .setArgs("card_name", cardName)
                                    .commit();

                            NGResponse.State state = new NGResponse.State(CODE_CHALLENGE_FAILED, "您已取消验证");
                            response.setState(state);

                            CallbackHelper.parse(request, response, callback);
                        } else {
                            //验证成功重新请求数据
                            BizLogBuilder2.makeTech("aegis_challenge_success")
                                    .setArgs("card_name", cardName)
                                    .commit();

                            // The retry rebuilds the aegis parameter with challengeResult now set.
                            // If the server asks again, another challenge starts.
                            executeWithCallback(callback);
                        }
                        return;
                    }
                }
                BizLogBuilder2.makeTech("aegis_challenge_fail")
                        .setArgs("k5", 1)
                        .setArgs("card_name", cardName)
                        .commit();

                NGResponse.State state = new NGResponse.State(CODE_CHALLENGE_FAILED, "身份验证失败，请重试");
                response.setState(state);

                CallbackHelper.parse(request, response, callback);
            }
        });
    }

    /**
     * The callback is stored for handleChallenge, which may deliver a rewritten failure or retry
     * with the same callback. The request must already be set through setRequest.
     */
    public <T> void executeWithCallback(DataCallback<T> callback) {
        this.callback = callback;
        request.put(AegisKeys.AegisParamKeys.KEY_AEGISPARAM, buildAegisParam());

        // The worker value is 1 while the call is in flight and is reset to 0 in onComplete before
        // any result is handled.
        request.setCallbackWorker(1);
        DataCallback2<NGResponse> callbackWrapper = new DataCallback2<NGResponse>() {
            @Override
            public void onSuccess(NGResponse response) {
                onComplete(response);
            }

            public void onComplete(NGResponse response) {
                request.setCallbackWorker(0);

                // Only an unsuccessful response whose mapping code contains 5000033 goes to the
                // challenge; every other response goes straight to CallbackHelper.parse.
                if (response.isSuccess()) {
                    CallbackHelper.parse(request, response, callback);
                } else if (response.getMappingCode().contains(String.valueOf(CODE_CHALLENGE_REQUIRED))) {
                    //验证
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            handleChallenge(response);
                        }
                    });
                } else {
                    CallbackHelper.parse(request, response, callback);
                }
            }

            // A network error becomes an unsuccessful NGResponse carrying its code, message and a
            // fixed tag. It then passes through the same onComplete checks as a server reply.
            @Override
            public void handleFailure(ErrorResponse ex) {
                NGResponse response = new NGResponse();
                response.setSuccess(false);
                NGResponse.State state = new NGResponse.State(String.valueOf(ex.code), ex.msg, "NETWORK_RESPONSE_EXCEPTION");
                response.setState(state);

                onComplete(response);
            }
        };
        NGNetwork.getInstance().asyncCall2(request, callbackWrapper);
    }

    public AegisRequest setRequest(NGRequest request) {
        // A fresh token is fetched on each setRequest call; it is sent only while no challenge
        // result exists.
        this.dataGram = AegisHelper.getToken(SdkEnvironment.getInstance().getApplication());
        this.request = request;
        return this;
    }

    public AegisRequest setCardName(String cardName) {
        this.cardName = cardName;
        return this;
    }
}
