/*
 * Uploads local files to an object-storage bucket through one shared SdkOSSClient and reports
 * results to an UploadFileListener. init must run before any upload, because it creates the client
 * and the AppEnvironment config that the upload methods rely on. Each upload derives an object id
 * from the file and hands it to the client. The SDK callbacks are turned into listener calls with
 * a file-to-URL map and string error codes. Batch uploads run one file at a time: each success
 * starts the next file, and the last success delivers the whole map.
 */
package com.r2.diablo.arch.component.oss.wrapper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.oss.client.SdkOSSClient;
import com.r2.diablo.arch.component.oss.client.SdkOssCallback;
import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;

import envconfig.AppEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import util.digest.Md5Utils;

/**
 * A single-constant enum, so every caller shares one client, app id, uid and id provider.
 * mOSSClient stays null until init has run.
 */
public enum OssWrapper implements IOssModule {
    INSTANCE;

    private Context mContext;

    private SdkOSSClient mOSSClient;

    private String mAppId;
    private String mAppSecretKey;
    private String uid;
    private ObtainObjectIdProvider obtainObjectIdProvider;

    /**
     * Passes a null provider, so object ids fall back to the app-id + uid + MD5 rule.
     */
    public void init(Context context, String uid, String appId, String appSecretKey, String bucket, List<String> accessKeys, boolean isDebug) {
        init(context, uid, appId, appSecretKey, bucket, accessKeys, null, isDebug);
    }

    /**
     * 未设置 obtainObjectIdProvider 时用appId+uid+fileMd5作为objectId
     */
    @Override
    public String obtainObjectId(@NonNull File file) {
        if (obtainObjectIdProvider != null) {
            return obtainObjectIdProvider.obtainObjectId(file);
        }
        // For example, app id "a1" and uid "42" give "a142" followed by whatever Md5Utils returns
        // for the file. Before init, both fields are null and Java string concatenation yields
        // "nullnull" as the prefix.
        return mAppId + uid + Md5Utils.fileMd5(file);
    }

    /**
     * @param uid              用户 ID
     * @param appId            业务 ID
     * @param appSecretKey     业务密钥
     * @param bucket           bucket 名称
     * @param accessKeys       bucket 公钥
     * @param obtainObjectIdProvider   objectId 生成器，为空时由 SDK 提供 objectId 生成策略
     */
    public void init(Context context, String uid, String appId, String appSecretKey, String bucket, List<String> accessKeys, ObtainObjectIdProvider obtainObjectIdProvider, boolean isDebug) {
        mContext = context;
        AppEnvironment.setDebug(isDebug);
        // Later calls only replace the access keys stored under index 1 in the existing config,
        // plus the context and debug flag. The uid, app id, secret key, bucket and provider keep
        // the values from the first call.
        if (mOSSClient != null) {
            mOSSClient.getConfig().setAccessKeys(1, accessKeys);
            return;
        }

        mOSSClient = new SdkOSSClient(mContext, appId, bucket);
        this.uid = uid;
        mAppId = appId;
        mAppSecretKey = appSecretKey;
        this.obtainObjectIdProvider = obtainObjectIdProvider;
        AppEnvironment appEnvironment = new AppEnvironment();
        appEnvironment.setAppId(mAppId);
        appEnvironment.setAppSecretKey(mAppSecretKey);
        appEnvironment.setAccessKeys(1, accessKeys);
        // The client is created first and then handed the config, which carries the app id, secret
        // key and access keys.
        mOSSClient.setConfig(appEnvironment);
    }

    @Override
    public void uploadFile(File file, UploadFileListener listener) {
        uploadFile(file, null, listener, false);
    }

    @Override
    public void uploadFile(File file, String uploadDir, UploadFileListener listener) {
        uploadFile(file, uploadDir, listener, false);
    }

    public void uploadFile(File file, String uploadDir, UploadFileListener listener, boolean isMultiFiles) {
        String objectId = obtainObjectId(file);
        mOSSClient.uploadFileNamed(file, uploadDir, objectId, new SdkOssCallback() {
            @Override
            public void onUploadSuccess(String objectId, String ossUrl) {
                // A one-entry map gives single uploads the same callback shape as batch uploads.
                Map<File, String> ossUrlMap = new HashMap<>(1);
                ossUrlMap.put(file, ossUrl);
                listener.onUploadSuccess(file, objectId, ossUrlMap);
            }

            @Override
            public void onUploadFailure(String objectId, ClientException clientException, ServiceException serviceException) {
                // Error codes map as follows: a client exception gives "AEC1000"; a service
                // exception with error code "403" gives "AES403"; if both are null, the code and
                // message stay "unknown".
                String errCode = "unknown";
                String errMsg = "unknown";
                if (clientException != null) {
                    errCode = "AEC1000";
                    errMsg = clientException.getMessage();
                } else if (serviceException != null) {
                    errCode = String.format("AES%s", serviceException.getErrorCode());
                    errMsg = serviceException.getMessage();
                }
                listener.onUploadFailure(file, objectId, errCode, errMsg);
            }

            @Override
            public void onUploadProgress(String objectId, long uploadBytes, long totalBytes) {
                listener.onUploadProgress(file, objectId, uploadBytes, totalBytes);
            }
        });
    }


    /**
     * @param files    要上传的文件列表
     * @param filePath 对应的路径
     * @param listener 上传结果回调
     */
    @Override
    public void uploadFile(List<File> files, String filePath, UploadFileListener listener) {
        // The list is copied so that changes the caller makes during the chain don't shift
        // indexes. The LinkedHashMap keeps URLs in upload order. An empty list makes get(0) throw
        // IndexOutOfBoundsException before any upload starts.
        List<File> tempList = new LinkedList<>(files);
        Map<File, String> tempOssUrlMap = new LinkedHashMap<>(tempList.size());

        uploadFile(tempList.get(0), filePath, new UploadFileListener() {
            // Counts successful uploads, and so also gives the index of the next file. It lives in
            // this one listener instance, which is reused for every file.
            private int currentIndex = 0;

            @Override
            public void onUploadSuccess(File file, String objectId, Map<File, String> ossUrlMap) {
                tempOssUrlMap.put(file, ossUrlMap.get(file));
                //将生成的对象加入到调入总列表
                int index = ++currentIndex;
                if (index >= tempList.size()) {
                    listener.onUploadSuccess(file, objectId, tempOssUrlMap);
                } else {
                    File nextFile = tempList.get(index);
                    // If the next entry is null, the chain stops and no final callback fires.
                    if (nextFile != null) {
                        // Passing this keeps the same counter and map for the next file.
                        uploadFile(nextFile, filePath, this, true);
                    }
                }
            }

            @Override
            public void onUploadFailure(File file, String objectId, String errorCode, String errorMsg) {
                // A failure is forwarded once and ends the chain. Files already uploaded stay
                // uploaded, but the partial map is not delivered.
                listener.onUploadFailure(file, objectId, errorCode, errorMsg);
            }

            @Override
            public void onUploadProgress(File file, String objectId, long uploadBytes, long totalBytes) {
                listener.onUploadProgress(file, objectId, uploadBytes, totalBytes);
            }
        }, false);
    }

    @Override
    public void uploadFile(List<File> files, UploadFileListener listener) {
        uploadFile(files, null, listener);
    }

    /**
     * Returns null until init has run.
     */
    @Override
    public SdkOSSClient getOssClient() {
        return mOSSClient;
    }
}
