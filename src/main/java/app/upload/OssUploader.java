/*
 * Uploads local files to object storage through an OSSClient, either as one request or as a
 * resumable multipart upload, run on TaskExecutor or blocking the caller. Public entry points
 * check the file and then hand off to uploadFile or resumeUploadFile. Those obtain a client lazily
 * through ensureOssClient, which builds a Session from TokenManager credentials and the
 * KeyResolver, and a RequestConfig from the manager's settings. The Session is shared state: it
 * supplies the object key, bucket, endpoint and result URL, and it is created again only after
 * release clears it. Results reach callers through UploadCallback; the sync variants wait on the
 * task and copy the outcome into a SyncUploadResult.
 */
package app.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.gardero.oss.sdk.ClientException;
import cn.gardero.oss.sdk.ServiceException;
import cn.gardero.oss.sdk.OSSClient;
import cn.gardero.oss.sdk.internal.OSSAsyncTask;

import app.oss2.OssCallback;
import app.oss2.ProgressCallback;

import config.RequestConfig;

import executor.TaskExecutor;

import token.TokenManager;

import session.DefaultKeyResolver;
import session.KeyResolver;
import session.Session;

import util.DebugUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import request.ResumableUploadRequest;
import request.ResumableUploadResult;
import request.SimpleUploadRequest;
import request.UploadResult;

/**
 * OSS 上传帮助类
 */
public class OssUploader {

    private static final String TAG = "a";

    /**
     * Fixed leading JSON members built from the ${object} and ${size} placeholders;
     * buildCallbackBody wraps this in braces and appends the caller's entries after it.
     */
    private final String callbackBodyTemplate = "\"object\":\"${object}\",\"size\":${size}";

    private Context appContext;
    private TokenManager tokenManager;
    private OSSClient ossClient;

    /**
     * Read only when the Session is first created, so replacing it later has no effect on key
     * building until release clears the session.
     */
    private KeyResolver keyResolver;
    /**
     * Shared by client creation, key building and the success callbacks; created once from the
     * token manager's credentials and kept until release sets it to null.
     */
    private Session session;

    /**
     * Not handed to requests. Each upload with params builds its own map holding the
     * "callbackBody" entry.
     */
    private HashMap<String, String> callbackParams = new HashMap<>();

    /**
     * Keeps the application context, which all later client creation and cache-directory lookups
     * use; starts with DefaultKeyResolver and no token manager, which getTokenManager creates on
     * demand.
     */
    public OssUploader(Context context) {
        appContext = context.getApplicationContext();
        keyResolver = new DefaultKeyResolver();
    }

    /**
     * 构建回调body参数
     */
    private String buildCallbackBody(Map<String, String> params) {
        // Builds JSON object text, e.g. params {"uid": "\"42\""} gives
        // {"object":"${object}","size":${size},"uid":"42"}. Keys are quoted here but values are
        // appended as given, so each value must already be valid JSON (a quoted string, a number
        // or a placeholder). Null or empty params yield only the two fixed members.
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append(callbackBodyTemplate);
        if (null != params && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(',');
                sb
                        .append("\"")
                        .append(entry.getKey())
                        .append("\":");
                String val = entry.getValue();
                sb.append(val);
            }
        }
        sb.append('}');
        return sb.toString();
    }


    /**
     * 创建新的客户端，会话未就绪时返回 null。
     */
    private OSSClient createOssClient(Context context) {
        // Creates a default token manager on first use if none was set.
        TokenManager manager = getTokenManager();
        // The session is built only once; later calls reuse it even if the token manager's
        // credentials change, until release clears it.
        if (session == null) {
            session = new Session(manager.getAccessKeyId(), manager.getAccessKeySecret(), keyResolver, this);
        }
        // A session that is not ready yields no client, so ossClient stays null and the next
        // upload tries again.
        if (!session.isReady()) {
            return null;
        }
        // 设置客户端使用的配置
        RequestConfig config = new RequestConfig();
        TokenManager.Config thisConfig = manager.getConfig();
        config.setReadTimeout(thisConfig.readTimeout);
        config.setConnectTimeout(thisConfig.connectTimeout);
        config.setRetryCount(thisConfig.retryCount);
        config.setConcurrency(thisConfig.concurrency);
        return new OSSClient(context, session.getEndpoint(), session, config);
    }


    /**
     * Single-request upload, run on whichever thread calls it. Returns the SDK task, or null when
     * no client can be built or the object key is empty; both early exits call the callback before
     * returning, which the sync variant relies on.
     */
    private OSSAsyncTask<UploadResult> uploadFile(Context context, File file, String key, final String requestName, Map<String, String> params, Map<String, String> callbackVars, final UploadCallback callback) {
        final String objectKey; // 远端存储Key值
        // An empty or null requestName falls back to the file's own name, which is also the name
        // given to the early failure callbacks.
        String uploadFileName =  TextUtils.isEmpty(requestName)? file.getName() : requestName;
        OSSClient client = ensureOssClient(context);
        String bucket;
        if (null == client) {
            if (null != callback) {
                callback.onUploadFailure(uploadFileName,
                        new ClientException("请求token失败"), null);
            }
            return null;
        }
        // The key prefix is null from every caller except uploadFileAsyncWithKeyAndParams; how
        // prefix and name combine is left to the session.
        objectKey = session.buildObjectKey(key, uploadFileName);
        bucket = session.getBucket();
        final SimpleUploadRequest simpleUploadRequest
                = new SimpleUploadRequest(bucket, objectKey, file.getAbsolutePath());

        // The request object is already built, but an empty key stops here without starting any
        // transfer.
        if (TextUtils.isEmpty(objectKey)) {
            if (null != callback) {
                callback.onUploadFailure(uploadFileName,
                        new ClientException("远端路径不正确！请确认目录是否已授权"), null);
            }
            return null;
        }
        // Callback settings are attached only when params is non-null; callbackVars passed without
        // params are ignored.
        if (null != params) {
            HashMap<String, String> requestCallbackParams = new HashMap<>();
            requestCallbackParams.put("callbackBody", buildCallbackBody(params));
            simpleUploadRequest.setCallbackParams(requestCallbackParams);
            if (null != callbackVars) {
                simpleUploadRequest.setCallbackVars(callbackVars);
            }
        }

        simpleUploadRequest.setProgressCallback(new ProgressCallback<SimpleUploadRequest>() {
            @Override
            public void onProgress(SimpleUploadRequest request, long currentSize, long totalSize) {
                // Float division so that e.g. 512 of 2048 bytes logs 25.0 instead of 0 from
                // integer division.
                logDebug(TAG, "doAsyncFileUpload", "percentage: " + (float) currentSize / totalSize * 100);
                if (null != callback) {
                    callback.onUploadProgress(request.getObjectKey(), currentSize, totalSize);
                }
            }

        });

        // The returned task is what lets uploadFileSyncWithParams block until completion.
        return client.asyncSimpleUpload(simpleUploadRequest, new OssCallback<SimpleUploadRequest, UploadResult>() {
            @Override
            public void onFailure(SimpleUploadRequest request, ClientException cex, ServiceException sex) {
                // 请求异常
                logDebug(TAG, "doAsyncFileUpload",
                        "upload failed: " + objectKey + ",cex: " + (null == cex ? "null" : cex.getMessage()) + ",sex: " + (null == sex ? "null" : sex.getRawMessage()));

                if (null != callback) {
                    // SDK failures report the request's object key, whereas the early failures
                    // above report the upload file name.
                    callback.onUploadFailure(request.getObjectKey(), cex, sex);
                }
            }

            @Override
            public void onSuccess(SimpleUploadRequest request, UploadResult uploadResult) {
                String result = uploadResult.getResponseBody();
                logDebug(TAG, "doAsyncFileUpload", "upload succ: " + objectKey + ",body: " + result);

                // Copied to a local because release can set the field to null meanwhile; with a
                // session the caller gets the URL built from the object key, otherwise the raw
                // response body.
                Session current = session;
                if (null != current) {
                    String url = current.getUploadUrl(objectKey);

                    if (null != callback) {
                        callback.onUploadSuccess(request.getObjectKey(), url);
                    }
                } else {
                    if (null != callback) {
                        callback.onUploadSuccess(request.getObjectKey(), result);
                    }
                }
            }
        });
    }

    /**
     * Same flow as uploadFile but multipart and resumable, and without a key prefix: the key comes
     * from the one-argument buildObjectKey.
     */
    private OSSAsyncTask<ResumableUploadResult> resumeUploadFile(Context context, File file, final String requestName, Map<String, String> params, Map<String, String> callbackVars, final UploadCallback callback) {
        final String objectKey; // 远端存储Key值
        String uploadFileName =  TextUtils.isEmpty(requestName)? file.getName() : requestName;
        OSSClient client = ensureOssClient(context);
        String bucket; // Bucket空间
        if (null == client) {
            if (null != callback) {
                callback.onUploadFailure(uploadFileName,
                        new ClientException("请求媒体云token失败"), null);
            }
            return null;
        }

        objectKey = session.buildObjectKey(uploadFileName); // 生成远端Key值
        bucket = session.getBucket(); // 获取Bucket空间

        // 设置上传资源的记录目录，便于断点续传
        File recordDirectory = new File(context.getCacheDir() + File.separator + "oss-record");
        // 如果记录目录不存在则创建
        if (!recordDirectory.exists()) {
            recordDirectory.mkdirs();
        }
        // 创建断点续传请求
        ResumableUploadRequest resumableUploadRequest
                = new ResumableUploadRequest(bucket, objectKey, file.getAbsolutePath(), recordDirectory.getAbsolutePath());

        // 如果回调参数集合存在
        if (null != params) {
            // 获取回调body，并添加到callback参数当中
            HashMap<String, String> requestCallbackParams = new HashMap<>();
            // Same callback-body rule as the single upload: set only when params is non-null.
            requestCallbackParams.put("callbackBody", buildCallbackBody(params));
            // 添加userCallbackParams
            resumableUploadRequest.setCallbackParams(requestCallbackParams);
            // 添加userCallbackParams对应的实际值
            if (null != callbackVars) {
                resumableUploadRequest.setCallbackVars(callbackVars);
            }
        }

        // 异步上传进度回调
        resumableUploadRequest.setProgressCallback(new ProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                logDebug(TAG, "doAsyncResumeFileUpload", "percentage: " + (float) currentSize / totalSize * 100);
                // 回调进度
                if (null != callback) {
                    callback.onUploadProgress(request.getObjectKey(), currentSize, totalSize);
                }
            }

        });

        // 异步上传任务+回调函数
        return client.asyncResumableUpload(resumableUploadRequest, new OssCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onFailure(ResumableUploadRequest request, ClientException cex, ServiceException sex) {
                // 请求异常
                logDebug(TAG, "doAsyncResumeFileUpload",
                        "upload failed: " + objectKey + ",cex: " + (null == cex ? "null" : cex.getMessage()) + ",sex: " + (null == sex ? "null" : sex.getRawMessage()));

                if (null != callback) {
                    callback.onUploadFailure(request.getObjectKey(), cex, sex);
                }
            }

            @Override
            public void onSuccess(ResumableUploadRequest resumableUploadRequest, ResumableUploadResult resumableUploadResult) {
                String result = resumableUploadResult.getResponseBody();
                logDebug(TAG, "doAsyncResumeFileUpload", "upload succ: " + objectKey + ",body: " + result);

                // Local copy for the same reason as in uploadFile.
                Session current = session;
                if (null != current) {
                    String url = current.getUploadUrl(objectKey);

                    if (null != callback) {
                        callback.onUploadSuccess(resumableUploadRequest.getObjectKey(), url);
                    }
                } else {
                    if (null != callback) {
                        callback.onUploadSuccess(resumableUploadRequest.getObjectKey(), result);
                    }
                }
            }
        });
    }

    /**
     * 获取客户端，需要时重新创建
     *
     * @param context 用于创建客户端
     * @return 客户端 可能会null
     */
    private OSSClient ensureOssClient(Context context) {
        // Double-checked: the unlocked check avoids locking in the common case, and the check
        // under the lock stops two threads building two clients at once. The lock is the class
        // itself, so all instances share it.
        if (needsClientInit()) {
            synchronized (OssUploader.class) {
                if (needsClientInit()) {
                    ossClient = createOssClient(context);
                }
            }
        }
        // Null when the session is not ready; callers treat that as a token failure.
        return ossClient;
    }

    /**
     * 是否需要重新创建客户端：客户端不存在，或会话已过期时需要。
     */
    private boolean needsClientInit() {
        // Rebuild when there is no client yet, no session, or the session reports expiry.
        if (null == ossClient) {
            return true;
        }
        // An expired session still leads to createOssClient, which reuses the same Session object
        // rather than building a new one.
        if (session != null && !session.isExpired()) {
            return false;
        }
        return true;
    }

    /**
     * Writes "funcName # msg" only when DebugUtil reports debug enabled.
     */
    private void logDebug(String tag, String funcName, String msg) {
        if (DebugUtil.isDebugEnabled()) {
            Log.d(tag, funcName + " # " + msg);
        }
    }

    /**
     * 异步文件上传
     */
    public void uploadFileAsync(File file, String requestName, UploadCallback callback) {
        // Null params and callbackVars mean no callback body is sent.
        uploadFileAsyncWithParams(file, requestName, null, null, callback);
    }

    public void uploadFileAsyncWithKey(File file, String keyPrefix, String requestName, UploadCallback callback) {
        // Null params and callbackVars, so only the key prefix differs from uploadFileAsync.
        uploadFileAsyncWithKeyAndParams(file, keyPrefix, requestName, null, null, callback);
    }

    /**
     * The file check runs on the caller's thread, so a missing file is reported synchronously with
     * requestName, possibly null, as the key; the upload runs on TaskExecutor and its task is
     * discarded, so it cannot be awaited or cancelled from here.
     */
    public void uploadFileAsyncWithKeyAndParams(final File file, final String key, final String requestName, final Map<String, String> params, final Map<String, String> callbackVars, final UploadCallback callback) {
        if (file == null || !file.exists()) {
            if (null != callback) {
                callback.onUploadFailure(requestName,
                        new ClientException("参数错误: file 不可用"), null);
            }
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                uploadFile(appContext, file, key, requestName, params, callbackVars, callback);
            }
        };
        TaskExecutor.execute(task);
    }

    /**
     * 异步文件上传
     *
     * @param file         上传的文件
     * @param requestName  文件在oss映射的目录链接，生成所需要的objectKey
     */
    public void uploadFileAsyncWithParams(final File file, final String requestName, final Map<String, String> params, final Map<String, String> callbackVars, final UploadCallback callback) {
        if (file == null || !file.exists()) {
            if (null != callback) {
                callback.onUploadFailure(requestName,
                        new ClientException("参数错误: file 不可用"), null);
            }
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Passes a null key prefix, unlike uploadFileAsyncWithKeyAndParams.
                uploadFile(appContext, file, null, requestName, params, callbackVars, callback);
            }
        };
        TaskExecutor.execute(task);
    }

    /**
     * 断点续传（分片上传），异步执行
     */
    public void resumeUploadFileAsync(final File file, final String requestName, final Map<String, String> params, final Map<String, String> callbackVars, final UploadCallback callback) {
        if (file == null || !file.exists()) {
            if (null != callback) {
                callback.onUploadFailure(requestName,
                        new ClientException("参数错误: file 不可用"), null);
            }
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Early failures inside resumeUploadFile reach the callback on the executor
                // thread; later results come from the SDK.
                resumeUploadFile(appContext, file, requestName, params, callbackVars, callback);
            }
        };
        TaskExecutor.execute(task);
    }



    /**
     * Shuts down the shared executor and drops session and token manager. The client field is
     * kept, but needsClientInit sees the null session, so the next upload builds a new session
     * from a fresh default TokenManager unless one is set first.
     */
    public synchronized void release() {
        TaskExecutor.shutdown();
        session = null;
        tokenManager = null;
    }

    public TokenManager getTokenManager() {
        // Also recreates a default manager after release has cleared it.
        if (null == tokenManager) {
            tokenManager = new TokenManager();
        }
        return tokenManager;
    }

    /**
     * 设置 token 请求管理器
     */
    public OssUploader setTokenManager(TokenManager tokenManager) {
        // Null is ignored and the current manager kept; returns this for chaining.
        if (null != tokenManager)
            this.tokenManager = tokenManager;
        return this;
    }

    public OssUploader setKeyResolver(KeyResolver keyResolver) {
        // Null is ignored; returns this for chaining.
        if (null != keyResolver)
            this.keyResolver = keyResolver;
        return this;
    }


    /**
     * 同步上传文件
     */
    public SyncUploadResult uploadFileSync(File file) {
        // An empty requestName makes the file's own name the upload name; with no params no
        // callback body is sent.
        return uploadFileSyncWithParams(file, "", null, null);
    }

    /**
     * 同步上传文件
     */
    public SyncUploadResult uploadFileSyncWithParams(File file, String requestName, Map<String, String> params, Map<String, String> callbackVars) {
        if (file == null || !file.exists()) {
            // Fails without touching the network and without any callback.
            return new SyncUploadResult(false, "参数错误");
        }

        // Written by the callback below; if nothing sets it, it reads as unsuccessful with an
        // empty message.
        final SyncUploadResult result =  new SyncUploadResult();
        // 上传回调信息
        final UploadCallback callback = new UploadCallback() {
            @Override
            public void onUploadSuccess(String objectKey, String encUrl) {
                result.setResult(true, encUrl);
            }

            @Override
            public void onUploadFailure(String objectKey, ClientException cex, ServiceException sex) {
                if (cex != null) {
                    result.setResult(false, cex.getMessage());
                } else if (sex != null) {
                    result.setResult(false, sex.getRawMessage());
                } else {
                    result.setResult(false, "上传失败");
                }
            }

            @Override
            public void onUploadProgress(String objectKey, long uploadedSize, long totalSize) {
            }
        };

        // Runs on the calling thread, so this method blocks; when uploadFile returns null its
        // callback has already stored the failure, so the result is returned as is.
        OSSAsyncTask<UploadResult> task = uploadFile(appContext, file, null, requestName, params, callbackVars, callback);
        if (task != null) {
            // Blocks until the SDK reports the task finished, then returns whatever the callback
            // stored.
            task.waitUntilFinished();
        }

        return result;
    }

    /**
     * 断点续传（分片上传），同步等待上传结束
     *
     * @param file 上传的文件
     */
    public SyncUploadResult resumeUploadFileSync(final File file, final String requestName, final Map<String, String> params, final Map<String, String> callbackVars) {
        if (file == null || !file.exists()) {
            return new SyncUploadResult(false, "参数错误");
        }

        final SyncUploadResult result =  new SyncUploadResult();
        // 上传回调信息
        UploadCallback callback = new UploadCallback() {
            @Override
            public void onUploadSuccess(String objectKey, String encUrl) {
                result.setResult(true, encUrl);
            }

            @Override
            public void onUploadFailure(String objectKey, ClientException cex, ServiceException sex) {
                if (cex != null) {
                    result.setResult(false, cex.getMessage());
                } else if (sex != null) {
                    result.setResult(false, sex.getRawMessage());
                } else {
                    result.setResult(false, "上传失败");
                }
            }

            @Override
            public void onUploadProgress(String objectKey, long uploadedSize, long totalSize) {

            }
        };

        // Same blocking pattern as uploadFileSyncWithParams, using the resumable upload.
        OSSAsyncTask<ResumableUploadResult> task = resumeUploadFile(appContext, file, requestName, params, callbackVars, callback);
        if (task != null) {
            task.waitUntilFinished();
        }

        return result;
    }

}
