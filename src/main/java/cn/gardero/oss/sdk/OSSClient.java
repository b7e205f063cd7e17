package cn.gardero.oss.sdk;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.oss2.OssCallback;
import cn.gardero.oss.sdk.internal.OSSAsyncTask;
import cn.gardero.oss.sdk.model.OSSRequest;
import oss.request.OssModelBase;

/**
 * The OSS client. Uploads go to the OSS server of the app's storage, which this build does not
 * reach: each request ends, on the client's thread, with a ClientException ("not available"), or a
 * cancelled one when the request was cancelled.
 */
public class OSSClient {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final Context mContext;
    private final String mEndpoint;
    private final Object mCredentialProvider;
    private final Object mConfig;

    public OSSClient(Context context, String endpoint, Object credentialProvider, Object config) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mEndpoint = endpoint;
        mCredentialProvider = credentialProvider;
        mConfig = config;
    }

    /**
     * Simple (one part) upload.
     */
    public <R extends OSSRequest, T extends OssModelBase> OSSAsyncTask<T> asyncSimpleUpload(R request, OssCallback<R, T> callback) {
        return run(request, callback);
    }

    /**
     * Resumable (multi part) upload.
     */
    public <R extends OSSRequest, T extends OssModelBase> OSSAsyncTask<T> asyncResumableUpload(R request, OssCallback<R, T> callback) {
        return run(request, callback);
    }

    private <R extends OSSRequest, T extends OssModelBase> OSSAsyncTask<T> run(final R request, final OssCallback<R, T> callback) {
        final OSSAsyncTask<T> task = new OSSAsyncTask<>();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClientException error = request != null && request.isCanceled()
                        ? new ClientException("request canceled", null, true)
                        : new ClientException("OSS service not available: " + mEndpoint);
                try {
                    if (callback != null) {
                        callback.onFailure(request, error, null);
                    }
                } finally {
                    task.complete(null, error);
                }
            }
        });
        return task;
    }
}
