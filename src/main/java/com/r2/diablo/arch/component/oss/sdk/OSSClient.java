package com.r2.diablo.arch.component.oss.sdk;

import android.content.Context;

import com.r2.diablo.arch.component.oss.client.sts.SdkOSSAuthCredentialsProvider;
import com.r2.diablo.arch.component.oss.sdk.callback.OSSCompletedCallback;
import com.r2.diablo.arch.component.oss.sdk.internal.AccountManager;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectRequest;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectResult;
import com.r2.diablo.arch.component.oss.sdk.model.ResumableUploadRequest;
import com.r2.diablo.arch.component.oss.sdk.model.ResumableUploadResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the OSS client of the cloud storage service. The storage service cannot be reached
 * from this build: every upload ends, off the calling thread, with a ClientException.
 */
public class OSSClient {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String endpoint;

    public OSSClient(Context context, String endpoint, SdkOSSAuthCredentialsProvider credentialProvider, Object config) {
        this.endpoint = endpoint;
    }

    private <R, S> AccountManager<S> fail(final R request, final OSSCompletedCallback<R, S> callback) {
        final AccountManager<S> task = new AccountManager<>();
        EXECUTOR.execute(() -> {
            ClientException error = new ClientException("OSS service at " + endpoint + " is not available in this build");
            if (callback != null) {
                callback.onFailure(request, error, null);
            }
            task.complete(null, error);
        });
        return task;
    }

    public AccountManager<PutObjectResult> asyncPutObject(PutObjectRequest request,
                                                          OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return fail(request, callback);
    }

    public AccountManager<ResumableUploadResult> asyncResumableUpload(ResumableUploadRequest request,
                                                                      OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        return fail(request, callback);
    }
}
