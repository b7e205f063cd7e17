package com.r2.diablo.arch.component.oss.sdk;

import android.content.Context;

import com.r2.diablo.arch.component.oss.client.sts.SdkOSSAuthCredentialsProvider;
import com.r2.diablo.arch.component.oss.sdk.callback.OSSCompletedCallback;
import com.r2.diablo.arch.component.oss.sdk.callback.OSSProgressCallback;
import com.r2.diablo.arch.component.oss.sdk.internal.AccountManager;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectRequest;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectResult;
import com.r2.diablo.arch.component.oss.sdk.model.ResumableUploadRequest;
import com.r2.diablo.arch.component.oss.sdk.model.ResumableUploadResult;

import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.util.StorageFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stand-in for the OSS client of the cloud storage service: each upload is one HTTP PUT of the
 * file, off the calling thread, to endpoint/bucket/objectKey (the endpoint the app's server
 * granted; without one, brivovia.server), with the credential's key id and security token as
 * headers. Progress is reported every 64 KiB; a 2xx answer is success with the answer's body, any
 * other status a ServiceException, a failed connection a ClientException. A resumable upload is
 * sent whole in the same way.
 */
public class OSSClient {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String endpoint;
    private final SdkOSSAuthCredentialsProvider credentialProvider;

    public OSSClient(Context context, String endpoint, SdkOSSAuthCredentialsProvider credentialProvider, Object config) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    private interface Progress {
        void onProgress(long currentSize, long totalSize);
    }

    private <R, S> AccountManager<S> put(final R request, final String bucket, final String key, final String path,
                                         final Progress progress, final OSSCompletedCallback<R, S> callback,
                                         final Function<String, S> result) {
        final AccountManager<S> task = new AccountManager<>();
        EXECUTOR.execute(() -> {
            try {
                String body = send(bucket, key, new File(path), progress);
                S done = result.apply(body);
                if (callback != null) {
                    callback.onSuccess(request, done);
                }
                task.complete(done, null);
            } catch (ServiceException e) {
                if (callback != null) {
                    callback.onFailure(request, null, e);
                }
                task.complete(null, e);
            } catch (IOException e) {
                ClientException error = new ClientException(String.valueOf(e), e);
                if (callback != null) {
                    callback.onFailure(request, error, null);
                }
                task.complete(null, error);
            }
        });
        return task;
    }

    private String send(String bucket, String key, File file, Progress progress) throws IOException, ServiceException {
        String base = endpoint != null && (endpoint.startsWith("http://") || endpoint.startsWith("https://"))
                ? endpoint.replaceAll("/+$", "") : NGHost.serverBase();
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/" + bucket + "/" + key).openConnection();
        try {
            long total = file.length();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (credentialProvider != null && credentialProvider.getAccessKeyId() != null) {
                conn.setRequestProperty("x-oss-access-key-id", credentialProvider.getAccessKeyId());
            }
            if (credentialProvider != null && credentialProvider.getSecurityToken() != null) {
                conn.setRequestProperty("x-oss-security-token", credentialProvider.getSecurityToken());
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(sent, total);
                    }
                }
            }
            int status = conn.getResponseCode();
            InputStream answer = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = answer == null ? "" : StorageFileUtil.readStream(answer, "UTF-8");
            if (status < 200 || status >= 300) {
                throw new ServiceException(status, "upload answered " + status, String.valueOf(status), text);
            }
            return text;
        } finally {
            conn.disconnect();
        }
    }

    public AccountManager<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                          OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        return put(request, request.getBucketName(), request.getObjectKey(), request.getUploadFilePath(),
                progress == null ? null : (current, total) -> progress.onProgress(request, current, total),
                callback, PutObjectResult::new);
    }

    public AccountManager<ResumableUploadResult> asyncResumableUpload(final ResumableUploadRequest request,
                                                                      OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        final OSSProgressCallback<ResumableUploadRequest> progress = request.getProgressCallback();
        return put(request, request.getBucketName(), request.getObjectKey(), request.getUploadFilePath(),
                progress == null ? null : (current, total) -> progress.onProgress(request, current, total),
                callback, ResumableUploadResult::new);
    }
}
