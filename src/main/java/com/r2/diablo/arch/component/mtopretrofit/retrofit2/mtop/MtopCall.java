/*
 * Runs one MTOP service-method call, either blocking through execute() or asynchronously through
 * enqueue(), and wraps the outcome in an MtopResult2. Both paths mark the call executed under the
 * object's lock. They then lazily build an MtopRealCall from the holder's Mtop instance, the
 * service method and the arguments, reusing that raw call or its remembered creation failure.
 * Successful API responses are converted by responseConverter, while failed ones become failure
 * results. Each run takes a fresh UUID trace id and reports its steps to the optional
 * RequestStatReporter. Only one run is allowed per instance; clone() gives an unexecuted copy.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Converter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ErrorLogger;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import app.api.convert.RequestStatReporter;

import mtop.request.MtopHolder;
import mtop.request.MtopServiceMethod;

import app.api.response.MtopResult2;

public class MtopCall<T> implements Call<T> {
    private final MtopServiceMethod requestFactory;
    private final Object[] args;
    private final Converter<MtopResponse, T> responseConverter;
    private final MtopHolder callFactory;
    private RequestStatReporter mtopCallLogStat;
    /**
     * Built at most once per instance, by execute(), enqueue() or request(), and then shared by
     * all of them.
     */
    @Nullable @GuardedBy("this")
    private MtopRealCall rawCall;
    /**
     * Remembers the first creation failure, so later attempts rethrow or report the same error
     * instead of building again.
     */
    @Nullable @GuardedBy("this")
    private Throwable creationFailure;

    @GuardedBy("this")
    private boolean executed;

    /**
     * Volatile so cancel() can set it without the lock, and a run that has not reached its raw
     * call yet still sees the flag.
     */
    private volatile boolean canceled;
    private long startTime;
    private String traceId;
    private String argsStats;

    public MtopCall(MtopServiceMethod requestFactory, Object[] args, MtopHolder callFactory,
                    Converter<MtopResponse, T> responseConverter, RequestStatReporter mtopCallLogStat) {
        this.requestFactory = requestFactory;
        this.args = args;
        this.argsStats = "";
        this.callFactory = callFactory;
        this.responseConverter = responseConverter;
        this.mtopCallLogStat = mtopCallLogStat;
    }

    private MtopRealCall createRawCall() {
        MtopRealCall realCall;
        // A null callFactory fails this test, so creation then ends in the RuntimeException.
        if (callFactory instanceof MtopHolder) {
            MtopHolder mtopCallFactory = callFactory;
            realCall = MtopRealCall.create(mtopCallFactory.getMtop(),requestFactory, args);
        } else {
            throw new RuntimeException("callFactory should be instanceof MtopCallFactory!!");
        }
        return realCall;
    }

    @GuardedBy("this")
    private MtopRealCall getRawCall() throws IOException {
        MtopRealCall call = rawCall;
        // Later calls return the cached raw call, so request() and a following execute() work on
        // the same raw call.
        if (call != null) return call;

        // Re-throw previous failures if this isn't the first attempt.
        if (creationFailure != null) {
            if (creationFailure instanceof IOException) {
                throw (IOException) creationFailure;
            } else if (creationFailure instanceof RuntimeException) {
                throw (RuntimeException) creationFailure;
            } else {
                throw (Error) creationFailure;
            }
        }

        // Create and remember either the RawCall or the failure.
        try {
            return rawCall = createRawCall();
        } catch (Exception e) {
            // The failure is stored before it is rethrown, so a second call takes the rethrow
            // branch above.
            ErrorLogger.throwIfFatal(e);
            creationFailure = e;
            throw e;
        }
    }

    @Override
    public MtopResult2<T> execute() throws IOException {
        startTime = System.currentTimeMillis();
        String tmpTraceId = UUID.randomUUID().toString();
        statStep("start", tmpTraceId);
        traceId = tmpTraceId;
        MtopRealCall call;
        synchronized (this) {
            // executed is checked and set under the same lock, so two threads cannot both run this
            // call; the second gets IllegalStateException.
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            call = getRawCall();
        }

        // Covers a cancel() that arrived before the raw call existed, when cancel() had nothing to
        // forward to.
        if (canceled) {
            call.cancel();
        }
        statStep("pre_call", traceId, null, startTime);
        MtopResponse response = call.execute();
        String eagleEyeTraceId = null;
        if (response.getMtopStat() != null) {
            eagleEyeTraceId = response.getMtopStat().eagleEyeTraceId;
        }
        statStep("mtop_response", traceId, eagleEyeTraceId, startTime);
        // Failed API responses come back as results rather than exceptions. Only creation failures
        // and exceptions from the raw call or the converter propagate.
        return parseResponse(response);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        Objects.requireNonNull(callback, "callback == null");
        startTime = System.currentTimeMillis();
        String tmpTraceId = UUID.randomUUID().toString();
        traceId = tmpTraceId;
        statStep("start", tmpTraceId);

        MtopRealCall call;
        Throwable failure;
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;

            call = rawCall;
            failure = creationFailure;
            // Unlike execute(), a creation failure here is caught and delivered through
            // callback.onFailure once the lock is released, rather than thrown. A second enqueue()
            // still throws IllegalStateException.
            if (call == null && failure == null) {
                try {
                    call = rawCall = createRawCall();
                } catch (Throwable t) {
                    ErrorLogger.throwIfFatal(t);
                    failure = creationFailure = t;
                }
            }
        }

        if (failure != null) {
            callback.onFailure(this, failure);
            return;
        }
        if (canceled) {
            call.cancel();
        }
        statStep("pre_call", traceId, null, startTime);
        call.enqueue2(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                MtopResult2<T> response;
                // A conversion failure goes to callFailure, which logs a stat error with code "-1"
                // and then calls onFailure instead of onResponse.
                try {
                    response = parseResponse(mtopResponse);
                } catch (Throwable e) {
                    ErrorLogger.throwIfFatal(e);
                    callFailure(e);
                    return;
                }
                try {
                    String eagleEyeTraceId = null;
                    if (mtopResponse.getMtopStat() != null) {
                        eagleEyeTraceId = mtopResponse.getMtopStat().eagleEyeTraceId;
                    }
                    statStep("mtop_response", traceId, eagleEyeTraceId, startTime);
                    callback.onResponse(MtopCall.this, response);
                } catch (Throwable e) {
                    ErrorLogger.throwIfFatal(e);
                    e.printStackTrace();
                }
            }

            // Business errors and system errors are both delivered through onResponse with a
            // failed MtopResult2, not through onFailure. Before that, a stat error records their
            // return code and message.
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MtopResult2 response = MtopResult2.fromResponse(mtopResponse);
                String eagleEyeTraceId = null;
                if (mtopResponse.getMtopStat() != null) {
                    eagleEyeTraceId = mtopResponse.getMtopStat().eagleEyeTraceId;
                }
                statError(traceId, eagleEyeTraceId, response.getRetCode(), response.getRetMsg(), startTime);
                callback.onResponse(MtopCall.this, response);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MtopResult2 response = MtopResult2.fromResponse(mtopResponse);
                String eagleEyeTraceId = null;
                if (mtopResponse.getMtopStat() != null) {
                    eagleEyeTraceId = mtopResponse.getMtopStat().eagleEyeTraceId;
                }
                statError(traceId, eagleEyeTraceId, response.getRetCode(), response.getRetMsg(), startTime);
                callback.onResponse(MtopCall.this, response);
            }

            private void callFailure(Throwable e) {
                try {
                    statError(traceId, null, "-1", e.getMessage(), startTime);
                    callback.onFailure(MtopCall.this, e);
                } catch (Throwable t) {
                    ErrorLogger.throwIfFatal(t);
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * The converter only runs for responses where isApiSuccess() holds. For all others the result
     * comes from MtopResult2.fromResponse, and the converter is not called.
     */
    public MtopResult2<T> parseResponse(MtopResponse response) throws IOException {
        if (response.isApiSuccess()) {
            return MtopResult2.success(response, responseConverter.convert(response));
        } else {
            return MtopResult2.fromResponse(response);
        }
    }

    @Override
    public void cancel() {
        // The flag is set before rawCall is read, so a run that creates the raw call afterwards
        // still sees it. The raw call itself is cancelled outside the lock.
        canceled = true;

        MtopRealCall call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
        statStep("mtop_cancel", traceId);
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        // Checks the local flag first and otherwise asks the raw call, which may have been
        // cancelled on its own.
        if (canceled) {
            return true;
        }
        synchronized (this) {
            return rawCall != null && rawCall.isCanceled();
        }
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public MtopCall<T> clone() {
        // The copy shares the service method, args array, holder, converter and reporter, but
        // starts with no raw call, no failure and executed false.
        return new MtopCall<>(requestFactory, args, callFactory, responseConverter, mtopCallLogStat);
    }

    @Override
    public synchronized MtopBusiness request() {
        try {
            return getRawCall().getBusiness();
        } catch (IOException e) {
            throw new RuntimeException("Unable to create request.", e);
        }
    }

    /**
     * Used for the start and cancel steps; sends no eagle-eye trace id, false for the flag and
     * startTime as the time value.
     */
    private void statStep(String step, String currentTraceId) {
        if (mtopCallLogStat != null) {
            mtopCallLogStat.commitStepDetail(requestFactory.getApiName(), currentTraceId, null, step, false, startTime, argsStats);
        }
    }

    /**
     * Used for the pre-call and response steps; sends the eagle-eye id when known and true for the
     * flag.
     */
    private void statStep(String step, String currentTraceId, String eagleEyeTraceId, long duration) {
        if (mtopCallLogStat != null) {
            mtopCallLogStat.commitStepDetail(requestFactory.getApiName(), currentTraceId, eagleEyeTraceId, step, true, duration, argsStats);
        }
    }

    /**
     * Errors are logged as the "mtop_response_err" step with the given return code and message.
     */
    private void statError(String currentTraceId, String eagleEyeTraceId, String retCode, String retMsg, long duration) {
        if (mtopCallLogStat != null) {
            mtopCallLogStat.commitRequestDetail(requestFactory.getApiName(), currentTraceId, eagleEyeTraceId, "mtop_response_err", retCode, retMsg, true, duration, argsStats);
        }
    }
}
