/*
 * Uploads local files to object storage using credentials that SdkOSSAuthCredentialsProvider
 * obtains through an MccServiceApi. The synchronous methods run the upload on the calling thread
 * and block on the returned AccountManager. The asynchronous methods check the file and then
 * submit the same work to AppExecutors. Both reach uploadFile or uploadResumable, which get a
 * lazily built OSSClient, take the bucket and object key from the provider, attach callback
 * parameters and report through SdkOssCallback. The cached client, provider and config are shared
 * per instance; reset clears the provider and config, so the next upload builds a new client and
 * requests credentials again.
 */
package com.r2.diablo.arch.component.oss.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.maso.AdatPublicParams;
import com.r2.diablo.arch.component.oss.client.sts.SdkOSSAuthCredentialsProvider;
import com.r2.diablo.arch.component.oss.client.sts.SdkOSSServiceImpl;
import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.OSSClient;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;
import com.r2.diablo.arch.component.oss.sdk.callback.OSSCompletedCallback;
import com.r2.diablo.arch.component.oss.sdk.callback.OSSProgressCallback;
import com.r2.diablo.arch.component.oss.sdk.internal.AccountManager;
import com.r2.diablo.arch.component.oss.sdk.model.CallbackExt;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectRequest;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectResult;
import com.r2.diablo.arch.component.oss.sdk.model.ResumableUploadRequest;
import com.r2.diablo.arch.component.oss.sdk.model.ResumableUploadResult;

import app.threads.AppExecutors;
import app.oss.mcc.MccServiceApi;
import app.config5.SdkConfig;
import envconfig.AppEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SDK专用OSS客户端，支持从后端获取动态授权
 */
public class SdkOSSClient {

    private static final String TAG = "SdkOSSClient";

    /**
     * JSON members without braces; buildCallbackBody wraps them in braces and appends custom
     * params. The ${object} and ${size} placeholders are sent unchanged.
     */
    private final String callbackBodyFormat = "\"object\":\"${object}\",\"size\":${size}";

    private Context appContext;

    /**
     * Cached client; getOssClient replaces it whenever needsNewClient reports true.
     */
    private OSSClient ossClient;

    /**
     * Created on the first createOssClient call and kept across client rebuilds until reset sets
     * it to null.
     */
    private SdkOSSAuthCredentialsProvider credentialsProvider;

    /**
     * Stays null until getConfig supplies a default AppEnvironment or setConfig sets one.
     */
    private AppEnvironment config;

    private MccServiceApi ossService;

    private String appId;

    /**
     * The default service is built from appId and secret; setOssService can replace it before an
     * upload.
     */
    public SdkOSSClient(Context context, String appId, String secret) {
        this.appId = appId;
        this.appContext = context.getApplicationContext();
        this.ossService = new SdkOSSServiceImpl(context, appId, secret);
    }

    /**
     * 同步上传文件到oss, (子线程执行)
     *
     * @param file 本地文件
     * @return 上传结果
     */
    public SdkOSSResult uploadFileSync(File file) {
        // An empty objName makes uploadFile fall back to the file's own name, and null params
        // still yields a callback body because uploadFile substitutes an empty map.
        return uploadFileSyncWithParams(file, "", null, null);
    }

    /**
     * 同步上传文件到 oss, (子线程执行)
     *
     * @param file    本地文件
     * @param objName 远程文件名
     * @param params  自定义参数
     * @return 上传结果
     */
    public SdkOSSResult uploadFileSyncWithParams(final File file, final String objName, final Map<String, String> params, final Map<String, String> vars) {
        // Returns before any credential request or network work.
        if (file == null || !file.exists()) {
            return new SdkOSSResult(false, "参数错误");
        }

        // Holder filled by the callbacks below and returned after the wait.
        final SdkOSSResult ossResult = new SdkOSSResult();
        // Runs on the caller's thread. It may report a failure synchronously and return null,
        // either when credentials cannot be obtained or when the object key is empty.
        final AccountManager<PutObjectResult> accManager = uploadFile(appContext, file, null, objName, params, vars, new SdkOssCallback() {

                    @Override
                    public void onUploadFailure(String s, ClientException e, ServiceException ex) {
                        // Prefers the client exception message, then the service's raw message,
                        // then a generic text.
                        if (e != null) {
                            ossResult.update(false, e.getMessage());
                        } else if (ex != null) {
                            ossResult.update(false, ex.getRawMessage());
                        } else {
                            ossResult.update(false, "上传失败");
                        }
                    }

                    @Override
                    public void onUploadSuccess(String s, String url) {
                        ossResult.update(true, url);
                    }

                    @Override
                    public void onUploadProgress(String s, long l, long l1) {
                    }
                });
        // A null manager means the failure was already written to ossResult, so there is nothing
        // to wait for. Otherwise this blocks the caller until the upload task finishes, so it must
        // not run on the main thread.
        if (accManager != null) {
            accManager.waitUntilFinished();
        }
        return ossResult;
    }

    /**
     * 同步断点上传文件到 oss, (子线程执行)
     *
     * @param file    本地文件
     * @param objName 远程文件名
     * @param params  自定义参数
     * @return 上传结果
     */
    public SdkOSSResult uploadResumableFileSync(final File file, final String objName, final Map<String, String> params, final Map<String, String> vars) {
        if (file == null || !file.exists()) {
            return new SdkOSSResult(false, "参数错误");
        }

        final SdkOSSResult ossResult = new SdkOSSResult();
        // Same pattern as uploadFileSyncWithParams, but with a resumable request that records its
        // progress under the cache directory.
        final AccountManager<ResumableUploadResult> accManager = uploadResumable(appContext, file, objName, params, vars, new SdkOssCallback() {

                    @Override
                    public void onUploadFailure(String s, ClientException e, ServiceException ex) {
                        if (e != null) {
                            ossResult.update(false, e.getMessage());
                        } else if (ex != null) {
                            ossResult.update(false, ex.getRawMessage());
                        } else {
                            ossResult.update(false, "上传失败");
                        }
                    }

                    @Override
                    public void onUploadSuccess(String s, String url) {
                        ossResult.update(true, url);
                    }

                    @Override
                    public void onUploadProgress(String s, long l, long l1) {
                    }
                });
        // Null here also means the failure was already reported and ossResult holds it.
        if (accManager != null) {
            accManager.waitUntilFinished();
        }
        return ossResult;
    }

    /**
     * 上传文件到oss（异步）
     *
     * @param file     本地文件
     * @param callback 进度回调[可选]
     */
    public void uploadFile(File file, String objName, SdkOssCallback callback) {
        // Passes no custom params or vars; the callback body still carries object and size.
        uploadFileWithMeta(file, objName, null, null, callback);
    }

    /**
     * 上传文件到oss
     */
    public void uploadFileNamed(File file, String path, String objName, SdkOssCallback callback) {
        // path is forwarded to genObjectKey and becomes part of the remote key.
        uploadFileWithParams(file, path, objName, null, null, callback);
    }

    /**
     * 上传文件到 oss
     *
     * @param file     本地文件
     * @param path     云存储路径
     * @param objName  远程文件名
     * @param params   自定义参数
     * @param callback 进度回调[可选]
     */
    public void uploadFileWithParams(final File file, final String path, final String objName, final Map<String, String> params, final Map<String, String> vars, final SdkOssCallback callback) {
        // The failure is reported on the caller's thread, before any task is queued. objName is
        // used as the key even when it is null or empty.
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onUploadFailure(objName, new ClientException("参数错误: file 不可用"), null);
            }
            return;
        }

        // The task covers the credential request as well as the upload, so the caller never
        // blocks. Callbacks therefore arrive off the calling thread.
        AppExecutors.submitTask(new Runnable() {
            @Override
            public void run() {
                uploadFile(appContext, file, path, objName, params, vars, callback);
            }
        });
    }

    /**
     * 上传文件到 oss
     *
     * @param file     本地文件
     * @param objName  远程文件名
     * @param params   自定义参数
     * @param vars     扩展参数
     * @param callback 进度回调[可选]
     */
    public void uploadFileWithMeta(final File file, final String objName, final Map<String, String> params, final Map<String, String> vars, final SdkOssCallback callback) {
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onUploadFailure(objName, new ClientException("参数错误: file 不可用"), null);
            }
            return;
        }

        // Same as uploadFileWithParams, but with no storage path.
        AppExecutors.submitTask(new Runnable() {
            @Override
            public void run() {
                uploadFile(appContext, file, null, objName, params, vars, callback);
            }
        });
    }

    /**
     * 断点上传文件
     *
     * @param file     本地文件
     * @param objName  远程文件名
     * @param params   自定义参数
     * @param callback 进度回调[可选]
     */
    public void uploadResumableFile(final File file, final String objName, final Map<String, String> params, final Map<String, String> vars, final SdkOssCallback callback) {
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onUploadFailure(objName, new ClientException("参数错误: file 不可用"), null);
            }
            return;
        }

        // The whole resumable upload, including any credential request, runs inside the submitted
        // task.
        AppExecutors.submitTask(new Runnable() {
            @Override
            public void run() {
                uploadResumable(appContext, file, objName, params, vars, callback);
            }
        });
    }

    /**
     * Shared path for simple uploads. It returns the AccountManager from asyncPutObject, or null
     * after reporting a failure through callback.
     */
    private AccountManager<PutObjectResult> uploadFile(
            final Context context,
            final File file,
            final String path,
            final String objName,
            final Map<String, String> params,
            final Map<String, String> vars,
            final SdkOssCallback callback) {
        // For example, objName "" with file /data/a.jpg gives "a.jpg".
        final String uploadFilename = (TextUtils.isEmpty(objName)) ? file.getName() : objName;
        // May block while the provider requests credentials when no valid client is cached.
        final OSSClient ossClient = getOssClient(context);
        if (ossClient == null) {
            if (callback != null) {
                callback.onUploadFailure(uploadFilename, new ClientException("请求token失败"), null);
            }
            return null;
        }

        // The provider combines the path and name into the key; an empty result is treated as an
        // unauthorized directory.
        final String remoteFilename = credentialsProvider.genObjectKey(path, uploadFilename);
        final String bucket = credentialsProvider.getBucket();
        // The request is built before the empty-key check and is discarded if that check fails.
        PutObjectRequest putRequest = new PutObjectRequest(bucket, remoteFilename, file.getAbsolutePath());

        if (TextUtils.isEmpty(remoteFilename)) {
            if (callback != null) {
                callback.onUploadFailure(uploadFilename, new ClientException("远端路径不正确！请确认目录是否已授权"), null);
            }
            return null;
        }

        // Null params are replaced by an empty map, so applyCallbackParams always sets the
        // callback body and vars on this path.
        applyCallbackParams(putRequest, params == null ? new HashMap<String, String>() : params, vars);

        putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Float division. For example, 512 of 2048 bytes logs 25.0; a zero total only
                // affects this debug text.
                logDebug(getTag(), "doAsyncFileUpload", "percentage: " + ((float) currentSize / (float) totalSize * 100));
                if (callback != null) {
                    callback.onUploadProgress(request.getObjectKey(), currentSize, totalSize);
                }
            }
        });

        // Progress and completion callbacks are reported under the request's object key, not
        // uploadFilename.
        return ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Body returned by the server callback; it is used as the result only when no
                // provider is available.
                String body = result.getServerCallbackReturnBody();
                logDebug(getTag(), "doAsyncFileUpload", "upload succ: " + remoteFilename + ",body: " + body);
                // Re-read at completion time. If reset() cleared the provider during the upload,
                // the raw callback body is reported instead of a published URL.
                if (getCredentialsProvider() != null) {
                    String fullRemoteUrl = getCredentialsProvider().genPublishUrl(remoteFilename);
                    if (callback != null) {
                        callback.onUploadSuccess(request.getObjectKey(), fullRemoteUrl);
                    }
                } else {
                    if (callback != null) {
                        callback.onUploadSuccess(request.getObjectKey(), body);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException cex, ServiceException sex) {
                // Either exception may be null, so each is logged separately as "null" or as its
                // message.
                logDebug(getTag(), "doAsyncFileUpload", "upload failed: " + remoteFilename +
                        ",cex: " + ((cex == null) ? "null" : cex.getMessage()) +
                        ",sex: " + ((sex == null) ? "null" : sex.getRawMessage()));
                if (callback != null) {
                    callback.onUploadFailure(request.getObjectKey(), cex, sex);
                }
            }
        });
    }

    /**
     * Resumable counterpart of uploadFile. It takes no storage path, and the provider derives the
     * key from the name alone.
     */
    private AccountManager<ResumableUploadResult> uploadResumable(
            final Context context,
            final File file,
            final String objName,
            final Map<String, String> params,
            final Map<String, String> vars,
            final SdkOssCallback callback) {
        final String uploadFilename = (TextUtils.isEmpty(objName)) ? file.getName() : objName;
        final OSSClient ossClient = getOssClient(context);
        if (ossClient == null) {
            if (callback != null) {
                // The failure is reported synchronously with uploadFilename, and no task is
                // started.
                callback.onUploadFailure(uploadFilename, new ClientException("请求媒体云token失败"), null);
            }
            return null;
        }
        final String remoteFilename = credentialsProvider.genObjectKey(uploadFilename);
        final String bucket = credentialsProvider.getBucket();

        // Checkpoint directory in the app cache passed to the resumable request; the same path is
        // used for every resumable upload.
        final File recordDir = new File(context.getCacheDir() + File.separator + "oss-record");
        if (!recordDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            recordDir.mkdirs();
        }

        // Built with the bucket, remote key, local path and checkpoint directory.
        final ResumableUploadRequest resumableUploadRequest =
                new ResumableUploadRequest(bucket, remoteFilename, file.getAbsolutePath(), recordDir.getAbsolutePath());

        // As in uploadFile, null params become an empty map, so callback parameters are always
        // attached.
        applyCallbackParams(resumableUploadRequest, params == null ? new HashMap<String, String>() : params, vars);

        resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                logDebug(getTag(), "doAsyncResumeFileUpload", "percentage: " + ((float) currentSize / (float) totalSize * 100));
                if (callback != null) {
                    callback.onUploadProgress(request.getObjectKey(), currentSize, totalSize);
                }
            }
        });

        // The completion handling mirrors uploadFile: a published URL when the provider exists,
        // otherwise the raw callback body.
        return ossClient.asyncResumableUpload(resumableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                String body = result.getServerCallbackReturnBody();
                logDebug(getTag(), "doAsyncResumeFileUpload", "upload succ: " + remoteFilename + ",body: " + body);
                if (getCredentialsProvider() != null) {
                    String fullRemoteUrl = getCredentialsProvider().genPublishUrl(remoteFilename);
                    if (callback != null) {
                        callback.onUploadSuccess(request.getObjectKey(), fullRemoteUrl);
                    }
                } else {
                    if (callback != null) {
                        callback.onUploadSuccess(request.getObjectKey(), body);
                    }
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException cex, ServiceException sex) {
                logDebug(getTag(), "doAsyncResumeFileUpload", "upload failed: " + remoteFilename +
                        ",cex: " + ((cex == null) ? "null" : cex.getMessage()) +
                        ",sex: " + ((sex == null) ? "null" : sex.getRawMessage()));
                if (callback != null) {
                    callback.onUploadFailure(request.getObjectKey(), cex, sex);
                }
            }
        });
    }

    /**
     * 重置
     */
    public synchronized void reset() {
        // Shuts down the shared executor, then clears the provider so needsNewClient is true on
        // the next upload. Clearing config means getConfig will supply a fresh default unless
        // setConfig is called again.
        AppExecutors.shutdownExecutor();
        credentialsProvider = null;
        config = null;
    }

    /**
     * Lazily creates and keeps a default AppEnvironment, so callers never receive null.
     */
    public AppEnvironment getConfig() {
        if (config == null) {
            config = new AppEnvironment();
        }
        return config;
    }

    /**
     * Null is ignored. The value is read on every createOssClient call, but an existing provider
     * keeps the env name and serial number it was built with.
     */
    public SdkOSSClient setConfig(AppEnvironment config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    /**
     * Null is ignored. An already created provider keeps the service it was given, while
     * applyCallbackParams reads this field on every upload.
     */
    public SdkOSSClient setOssService(MccServiceApi ossService) {
        if (ossService != null) {
            this.ossService = ossService;
        }
        return this;
    }

    /**
     * Checked once without the lock for the common case and again under the class lock, so only
     * one thread builds a client at a time. If creation returns null, ossClient stays null and the
     * next call retries.
     */
    private OSSClient getOssClient(Context context) {
        if (needsNewClient()) {
            synchronized (SdkOSSClient.class) {
                if (needsNewClient()) {
                    ossClient = createOssClient(context);
                }
            }
        }
        return ossClient;
    }

    /**
     * Copies the provider into a local so the null check and isTokenInvalid use the same
     * reference.
     */
    private boolean needsNewClient() {
        SdkOSSAuthCredentialsProvider provider = credentialsProvider;
        return ossClient == null || provider == null || provider.isTokenInvalid();
    }

    /**
     * For example, params {k=1} gives {"object":"${object}","size":${size},"k":1}. Keys are
     * quoted, but values are appended as given, so a string value must carry its own quotes.
     */
    private String buildCallbackBody(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        body.append('{');
        body.append(callbackBodyFormat);
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                body.append(',');
                body.append("\"" + entry.getKey() + "\":");
                body.append(entry.getValue());
            }
        }
        body.append('}');
        return body.toString();
    }

    /**
     * Returns null when the credential request fails; callers turn that into a token failure.
     * Timeouts, retries and thread count come from the config's OssParams, and the endpoint comes
     * from the provider.
     */
    private OSSClient createOssClient(Context appContext) {
        AppEnvironment cfg = getConfig();
        if (credentialsProvider == null) {
            credentialsProvider = new SdkOSSAuthCredentialsProvider(cfg.getEnvName(), cfg.getSerialNo(), ossService, this);
        }
        if (!credentialsProvider.requestAuthCredential()) {
            return null;
        }
        AppEnvironment.OssParams ossParams = cfg.getOssParams();
        SdkConfig ossConfig = new SdkConfig();
        ossConfig.setReadTimeout(ossParams.readTimeout);
        ossConfig.setConnectTimeout(ossParams.connectTimeout);
        ossConfig.setRetryCount(ossParams.retryCount);
        ossConfig.setThreadCount(ossParams.threadCount);
        String endpoint = credentialsProvider.getEndPoint();
        // OSS 配置
        return new OSSClient(appContext, endpoint, credentialsProvider, ossConfig);
    }

    private String getTag() {
        return TAG;
    }

    /**
     * Logs only when AppEnvironment reports a debug build.
     */
    private void logDebug(String TAG, String HEAD, String MSG) {
        if (AppEnvironment.isDebug()) {
            Log.d(TAG, HEAD + " # " + MSG);
        }
    }

    private SdkOSSAuthCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * Does nothing when params is null. The vars are filled in order: app info, device info,
     * x:token, then caller vars, so caller keys can override any earlier entry, x:token included.
     */
    private void applyCallbackParams(CallbackExt putRequest, Map<String, String> params, final Map<String, String> vars) {
        if (params != null) {
            Map<String, String> callbackParam = new HashMap<>();
            callbackParam.put("callbackBody", buildCallbackBody(params));
            putRequest.setCallbackParam(callbackParam);

            Map<String, String> callbackVars = new HashMap<>();
            callbackVars.putAll(AdatPublicParams.appInfoParams);
            callbackVars.putAll(AdatPublicParams.deviceInfoParams);
            com.alibaba.fastjson.JSONObject object = new JSONObject();
            object.put("appId", appId);
            // The token is included only when the service currently holds one; otherwise the JSON
            // carries appId alone.
            if (ossService.getToken() != null) {
                object.put("token", ossService.getToken().getToken());
            }
            // The JSON of appId and token is passed through the service's staticEncryptStringEx,
            // and the returned string becomes x:token.
            String app_token = ossService.staticEncryptStringEx(object.toString());
            callbackVars.put("x:token", app_token);
            if (vars != null) {
                callbackVars.putAll(vars);
            }
            putRequest.setCallbackVars(callbackVars);
        }
    }
}
