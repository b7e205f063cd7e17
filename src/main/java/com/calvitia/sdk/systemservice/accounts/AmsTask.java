/*
 * Adapts an asynchronous account-manager call to a FutureTask-based AccountManagerFuture.
 * Subclasses issue the call in doWork and pass it the response binder. The Response stub either
 * completes the future or acts on the reply. Completion triggers done, which posts the callback to
 * the given handler or the host main handler. Readers block in getResult, which unwraps a stored
 * failure into the account-manager exception types.
 */
package com.calvitia.sdk.systemservice.accounts;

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
    public static final int CANCEL_CODE_1 = 100;
    public static final int CANCEL_CODE_2 = 101;
    public final IAccountManagerResponse response;
    public final AccountManagerCallback<Bundle> callback;
    public final Activity activity;
    public final Handler handler;

    public abstract void doWork() throws RemoteException;

    public class Response extends IAccountManagerResponse.Stub {
        private Response() {}

        /**
         * When an intent comes back with an activity, the intent is launched and the future stays
         * incomplete until a later reply. A retry flag reruns doWork, and a RemoteException there
         * escapes as a RuntimeException.
         */
        public void onResult(Bundle result) {
            Intent intent = (Intent) result.getParcelable("intent");
            if (intent != null && AmsTask.this.activity != null) {
                AmsTask.this.activity.startActivity(intent);
            } else if (result.getBoolean("retry")) {
                try {
                    AmsTask.this.doWork();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            } else {
                AmsTask.this.setResultBundle(result);
            }
        }

        public void onError(int errorCode, String errorMessage) {
            // Code 4 and 100 or 101, the values of the two cancel constants, cancel the future.
            // Any other code becomes a failure through createException; for example, code 3 makes
            // getResult throw IOException.
            if (errorCode == 4 || errorCode == 100 || errorCode == 101) {
                AmsTask.this.cancel(true);
            } else {
                AmsTask.setFailure(AmsTask.this, AmsTask.buildException(AmsTask.this, errorCode, errorMessage));
            }
        }
    }


    public AmsTask(Activity activity, Handler handler, AccountManagerCallback<Bundle> callback) {
        // The callable only throws IllegalStateException, so the future has to be completed
        // through set or setException rather than by running it.
        super(() -> throwNotCalled());
        this.handler = handler;
        this.callback = callback;
        this.activity = activity;
        this.response = new Response();
    }


    private static Bundle throwNotCalled() throws Exception {
        throw new IllegalStateException("this should never be called");
    }

    public static void setFailure(AmsTask amsTask, Throwable t) {
        amsTask.setException(t);
    }

    public static Exception buildException(AmsTask amsTask, int errorCode, String errorMessage) {
        return amsTask.createException(errorCode, errorMessage);
    }

    /**
     * doWork runs synchronously on the calling thread. A RemoteException fails the future at once,
     * and the future is still returned for the caller to wait on.
     */
    public final AccountManagerFuture<Bundle> start() {
        try {
            doWork();
        } catch (RemoteException e) {
            setException(e);
        }
        return this;
    }

    @Override
    public Object getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        return awaitResult();
    }

    @Override
    public Object getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        return awaitBundle(timeout, unit);
    }

    @Override
    public void set(Object o) {
        // Routes through setResultBundle, which calls super.set, so this override does not
        // recurse.
        setResultBundle((Bundle) o);
    }

    @Override
    public void done() {
        if (this.callback != null) {
            postCallback(handler, callback, this);
        }
    }

    /**
     * A null timeout blocks indefinitely. Timeout and interruption both surface as
     * OperationCanceledException. The finally cancel has no effect on a completed future, but
     * after a timeout it cancels the task, so a late reply is discarded and done still runs.
     */
    private Bundle awaitResult(Long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        try {
            return timeout == null ? (Bundle) get() : (Bundle) get(timeout, unit);
        } catch (CancellationException e) {
            throw new OperationCanceledException();
        } catch (TimeoutException | InterruptedException e) {
            throw new OperationCanceledException();
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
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
            cancel(true);
        }
    }


    /**
     * Codes map 3 to IOException and 5 to AuthenticatorException. Code 6 maps to
     * UnsupportedOperationException, which awaitResult rewraps as AuthenticatorException. Code 7
     * maps to IllegalArgumentException, which awaitResult rethrows unchecked. Every other code
     * gives AuthenticatorException.
     */
    private Exception createException(int errorCode, String errorMessage) {
        if (errorCode == 3) {
            return new IOException(errorMessage);
        } else if (errorCode == 6) {
            return new UnsupportedOperationException(errorMessage);
        } else if (errorCode == 5) {
            return new AuthenticatorException(errorMessage);
        } else if (errorCode == 7) {
            return new IllegalArgumentException(errorMessage);
        }
        return new AuthenticatorException(errorMessage);
    }

    public void setResultBundle(Bundle bundle) {
        // A null bundle is logged with a stack trace but still stored, so getResult then returns
        // null.
        if (bundle == null) {
            AppLogger.e("the bundle must not be null\nexception:%s", new Exception());
        }
        super.set(bundle);
    }


    public Bundle awaitResult() throws OperationCanceledException, IOException, AuthenticatorException {
        return awaitResult(null, null);
    }

    public Bundle awaitBundle(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        return awaitResult(timeout, unit);
    }

    /**
     * Posting moves the callback off the completing thread onto the supplied handler's looper, or
     * the host main handler when none was given.
     */
    private void postCallback(Handler handler, AccountManagerCallback<Bundle> callback, AccountManagerFuture<Bundle> future) {
        (handler == null ? HostContext.getMainHandler() : handler).post(() -> runCallback(callback, future));
    }

    private static void runCallback(AccountManagerCallback callback, AccountManagerFuture future) {
        callback.run(future);
    }
}
