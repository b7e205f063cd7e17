/*
 * Implements an AccountManagerFuture on a FutureTask whose callable is not meant to run; the
 * result is fed in from outside. A subclass supplies startRequest, which start invokes to send a
 * request carrying mResponse. That Response stub later completes the task through setBundleResult,
 * setException or cancel. On completion, done posts the optional callback to the given handler or
 * the main handler. Readers block in getResult, where waitForResult turns FutureTask failures into
 * account exceptions.
 */
package com.calvitia.sdk.client.virtualservice.accounts;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountManagerResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AmsTask extends FutureTask implements AccountManagerFuture {
    public final AccountManagerCallback<Bundle> mCallback;
    public final Activity mActivity;
    public final Handler mHandler;

    public final IAccountManagerResponse mResponse;

    public static final int CODE_CANCEL_REQUEST = 100;
    public static final int CODE_CANCEL_SESSION = 101;

    public AmsTask(Activity activity, Handler handler, AccountManagerCallback<Bundle> callback) {
        // The callable only throws if run; the task must be completed through set, setException or
        // cancel.
        super(AmsTask::throwNotCalled);
        mHandler = handler;
        mCallback = callback;
        mActivity = activity;
        // Each task has one Response, which retries reuse, so every reply lands on this same
        // future.
        mResponse = new Response();
    }

    private static Bundle throwNotCalled() throws Exception {
        throw new IllegalStateException("this should never be called");
    }

    public Bundle getBundleResult() throws OperationCanceledException, IOException, AuthenticatorException {
        return waitForResult((Long) null, (TimeUnit) null);
    }

    public final AccountManagerFuture<Bundle> start() {
        try {
            // A RemoteException while sending becomes the task's failure; getResult then finds it
            // as a cause that matches no typed branch and throws IllegalStateException.
            this.startRequest();
        } catch (RemoteException e) {
            this.setException(e);
        }
        return this;
    }

    @Override
    public Object getResult() throws AuthenticatorException, IOException, OperationCanceledException {
        return getBundleResult();
    }

    public abstract void startRequest() throws RemoteException;

    @Override
    public void done() {
        if (mCallback != null) {
            postCallback(mHandler, mCallback, this);
        }
    }

    @Override
    public Object getResult(long timeout, TimeUnit unit) throws AuthenticatorException, IOException, OperationCanceledException {
        return waitForResult(timeout, unit);
    }

    @Override
    public void set(Object obj) {
        setBundleResult((Bundle) obj);
    }

    public void setBundleResult(Bundle result) {
        // A null bundle is logged with a stack trace but still stored, so getResult can return
        // null.
        if (result == null) {
            AppLogger.e("the bundle must not be null\nexception:%s", new Exception());
        }
        super.set(result);
    }

    public Bundle waitForResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        return waitForResult(Long.valueOf(timeout), unit);
    }

    private Bundle waitForResult(Long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        try {
            // A null timeout, as passed by getBundleResult, selects the untimed get.
            if (timeout == null) {
                return (Bundle) this.get();
            } else {
                return (Bundle) this.get(timeout, unit);
            }
        } catch (CancellationException e) {
            throw new OperationCanceledException();
        } catch (TimeoutException e) {
            // reported as a cancellation below
        } catch (InterruptedException e) {
            // reported as a cancellation below
        } catch (ExecutionException e) {
            // Example: onError(6, msg) stores an UnsupportedOperationException, which arrives here
            // as the cause and is rethrown wrapped in an AuthenticatorException.
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            } else if (cause instanceof UnsupportedOperationException) {
                throw new AuthenticatorException(cause);
            } else if (cause instanceof AuthenticatorException) {
                throw (AuthenticatorException) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                throw new IllegalStateException(cause);
            }
        } finally {
            // Cancelling here stops a task that was abandoned after a timeout or interrupt; on a
            // task that has already finished, it has no effect.
            this.cancel(true);
        }

        // Reached only after a timeout or an interrupt.
        throw new OperationCanceledException();
    }

    /**
     * Maps response error codes to the exception types that waitForResult later unwraps; codes
     * other than 3, 5, 6 and 7 fall back to AuthenticatorException.
     */
    private Exception createExceptionFor(int code, String message) {
        if (code == 3) {
            return new IOException(message);
        } else if (code == 6) {
            return new UnsupportedOperationException(message);
        } else if (code == 5) {
            return new AuthenticatorException(message);
        } else {
            return code == 7 ? new IllegalArgumentException(message) : new AuthenticatorException(message);
        }
    }

    private void postCallback(Handler handler, AccountManagerCallback<Bundle> callback, AccountManagerFuture<Bundle> future) {
        if (handler == null) {
            // With no handler given, the callback runs through the host's main handler.
            handler = HostContext.getMainHandler();
        }

        handler.post(() -> invokeCallback(callback, future));
    }

    private static void invokeCallback(AccountManagerCallback callback, AccountManagerFuture future) {
        callback.run(future);
    }

    public class Response extends IAccountManagerResponse.Stub {

        private Response() {
        }

        @Override
        public void onResult(Bundle result) {
            Intent intent = result.getParcelable("intent");
            // A reply with an intent is launched when an Activity was given, and the future stays
            // incomplete until a later onResult or onError.
            if (intent != null && mActivity != null) {
                mActivity.startActivity(intent);
            } else if (result.getBoolean("retry")) {
                try {
                    startRequest();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            } else {
                setBundleResult(result);
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Code 4 and the two cancel codes cancel the task, which getResult reports as
            // OperationCanceledException; any other code stores an exception from
            // createExceptionFor.
            if (errorCode != 4 && errorCode != CODE_CANCEL_REQUEST && errorCode != CODE_CANCEL_SESSION) {
                AmsTask.this.setException(createExceptionFor(errorCode, errorMessage));
            } else {
                AmsTask.this.cancel(true /* Interrupt */);
            }
        }
    }
}
