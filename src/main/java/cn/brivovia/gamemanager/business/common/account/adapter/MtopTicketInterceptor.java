/*
 * Wraps each mtop request so that a successful response whose data carries a state code equal to
 * the ticket-invalid code logs the user out. Synchronous requests pass through untouched; only the
 * callback path checks the response. The wrapper listener forwards each callback to the caller's
 * listener, after any logout, so the caller still sees the original response.
 */
package cn.brivovia.gamemanager.business.common.account.adapter;

import android.text.TextUtils;

import app.route.PageInfo2;

import cn.brivovia.library.network.protocal.NGCode;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * mtopsdk 请求的ticket失效拦截器
 * ticket失效时触发登出。
 */
public class MtopTicketInterceptor implements Interceptor {
    @Override
    public MtopResponse intercept(Chain chain) {
        // Synchronous calls get no ticket check.
        return chain.proceed(chain.request());
    }

    @Override
    public void interceptWithCallback(final Chain chain, final IRemoteBaseListener listener) {
        chain.enqueue(chain.request(), new IRemoteBaseListener() {
            // Returns true for an API-successful response whose data has a "state" object with a
            // code equal to NGCode.ANDROID_SYS_TICKET_INVALID, or whose state cannot be read. A
            // null response, a failed API, missing data or a missing "state" key returns false.
            private boolean isStInvalid(MtopResponse mtopResponse) {
                if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                    JSONObject data = mtopResponse.getDataJsonObject();
                    if (data != null && data.has("state")) {
                        try {
                            JSONObject state = data.getJSONObject("state");
                            int innerCode = state.getInt("code");
                            if (innerCode != NGCode.ANDROID_SYS_TICKET_INVALID.code) {
                                return false;
                            }
                        } catch (Exception e) {
                            // an unreadable state is treated as an invalid ticket
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Errors pass straight through; with a null caller listener the callback is
                // dropped.
                final IRemoteListener listener1 = listener;
                if (listener1 != null) {
                    listener1.onError(i, mtopResponse, o);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (isStInvalid(mtopResponse)) {
                    // Locking on the class serialises concurrent invalid-ticket responses, so the
                    // login/ST check and logout2 run as one step per response. Logout runs only
                    // while the user is logged in or still holds a non-empty ST.
                    synchronized (MtopTicketInterceptor.class) {
                        if (AccountHelper.get().isLogin() || !TextUtils.isEmpty(AccountHelper.get().getST())) {
                            AccountHelper.get().logout2(PageInfo2.of("server_ticket_invalid"), null);
                        }
                    }
                }
                // Forwarded after the ticket check, so the caller's onSuccess runs after any
                // logout2 call.
                final IRemoteListener listener1 = listener;
                if (listener1 != null) {
                    listener1.onSuccess(i, mtopResponse, baseOutDo, o);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors are forwarded without a ticket check.
                final IRemoteBaseListener listener1 = listener;
                if (listener1 != null) {
                    listener1.onSystemError(i, mtopResponse, o);
                }
            }
        });
    }
}
