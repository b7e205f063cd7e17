/*
 * Uploads local files to object storage through the shared OssWrapper singleton. On an instance's
 * first upload it initializes the wrapper with the account id, project name, keys read from the
 * security component, the list of allowed remote directories and a callback that builds each
 * object key. Wrapper callbacks are forwarded to the caller's UploadCallback, and start, success
 * and failure are each logged as a technical event.
 */
package cn.brivovia.gamemanager.business.common.upload;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.FileHashUtil;
import cn.brivovia.library.util.StorageFileUtil;

import com.r2.diablo.arch.component.oss.wrapper.ObtainObjectIdProvider;
import com.r2.diablo.arch.component.oss.wrapper.OssWrapper;
import com.r2.diablo.arch.component.oss.wrapper.UploadFileListener;
import com.r2.diablo.base.security.DiablobaseSecurity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import upload.UploadCallback;
import app.prefs2.SdkEnvironment;

public class OssFileUploader {

    /**
     * The only remote directory defined here, and the only one passed to the wrapper at init.
     */
    public interface RemoteDirs {
        String APP_IMAGE_REMOTE_DIR = "9game/appimg/";
    }

    /**
     * Per instance: each new uploader initializes the singleton wrapper again on its first upload,
     * and stays false when init leaves no client, so the next upload retries.
     */
    private boolean ossInitialized = false;

    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own lazily created instance.
     */
    private static ThreadLocal<SimpleDateFormat> threadDateFormat = new ThreadLocal<>();

    private SimpleDateFormat getDateFormat() {
        SimpleDateFormat dateFormat = threadDateFormat.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            threadDateFormat.set(dateFormat);
        }
        return dateFormat;
    }

    /**
     * Builds keys shaped like yyyyMMdd/uuid/hash plus extension; the random UUID keeps two uploads
     * of the same file on the same day from sharing a key.
     */
    private String generateObjectKey(@NonNull File file) {
        StringBuilder builder = new StringBuilder();
        SimpleDateFormat dateFormat = getDateFormat();
        // format file as: yyyyMMdd/RANDOM_UUID/${fileHash}${fileSuffix}
        builder.append(dateFormat.format(System.currentTimeMillis()))
                .append("/")
                .append(UUID.randomUUID())
                .append("/")
                .append(FileHashUtil.getFileHash(file))
                .append(StorageFileUtil.getFileExtension(file.getName()));
        return builder.toString();
    }

    private String getProjectName() {
        return "9game_new";
    }

    private String getAdatSecret() {
        // The stored value has "==" appended before it is passed to the wrapper.
        return DiablobaseSecurity.getInstance().getStaticDataStoreComponent().getExtraData("imsdk_oss_adat_secrect_key") + "==";
    }

    private String getSecretKey() {
        return DiablobaseSecurity.getInstance().getStaticDataStoreComponent().getExtraData("imsdk_oss_secrect_key");
    }

    private void initOssWrapper(Context context) {
        List<String> allRemoteDirsList = new ArrayList<>();
        allRemoteDirsList.add(RemoteDirs.APP_IMAGE_REMOTE_DIR);

        OssWrapper.INSTANCE.init(
                context,
                String.valueOf(AccountHelper.getAccountManager().getUcid()),
                getProjectName(),
                getSecretKey(),
                getAdatSecret(),
                allRemoteDirsList,
                new ObtainObjectIdProvider() {
                    @Override
                    public String obtainObjectId(File file) {
                        return generateObjectKey(file);
                    }
                },
                false);
        // Success is judged only by whether the wrapper now holds a client.
        ossInitialized = OssWrapper.INSTANCE.getOssClient() != null;
    }

    /**
     * oss upload file to remote path
     *
     * @param file          file need to upload
     * @param remoteDir     remote dir
     * @param uploadCallback upload callback
     */
    public void uploadFile(@NonNull File file, @NonNull String remoteDir, @NonNull UploadCallback uploadCallback) {
        if (!ossInitialized) {
            // first time, should use env init OSS
            initOssWrapper(SdkEnvironment.getInstance().getApplication());
        }
        OssWrapper.INSTANCE.uploadFile(file, remoteDir, new UploadFileListener() {
            @Override
            public void onUploadFailure(File sourceFile, String name, String errorCode, String errorMessage) {
                uploadCallback.onUploadFailure(name, errorCode, errorMessage);
                BizLogBuilder2.makeTech("oss_upload").eventOf(19999)
                        .setArgs("k1", "failure")
                        .setArgs("k2", errorCode)
                        .setArgs("k3", errorMessage).commit();
            }

            @Override
            public void onUploadProgress(File sourceFile, String name, long currentSize, long totalSize) {
                // Progress is forwarded without logging, so only start, success and failure reach
                // the technical log.
                uploadCallback.onUploadProgress(name, currentSize, totalSize);
            }

            @Override
            public void onUploadSuccess(File sourceFile, String name, Map<File, String> uploadSuccessFiles) {
                // The key is looked up by the file passed to uploadFile, not by sourceFile; if the
                // map lacks that entry the caller receives null.
                String fileKey = uploadSuccessFiles.get(file);
                uploadCallback.onUploadSuccess(name, fileKey);
                BizLogBuilder2.makeTech("oss_upload").eventOf(19999)
                        .setArgs("k1", "success").commit();
            }
        });
        // The start event is sent after the upload has been handed to the wrapper.
        BizLogBuilder2.makeTech("oss_upload").eventOf(19999)
                .setArgs("k1", "start").setArgs("k2", remoteDir).commit();
    }

    /**
     * oss upload file to APP_IMAGE_REMOTE_DIR
     *
     * @param file          file need to upload
     * @param uploadCallback upload callback
     */
    public void uploadAppImage(@NonNull File file, @NonNull UploadCallback uploadCallback) {
        uploadFile(file, RemoteDirs.APP_IMAGE_REMOTE_DIR, uploadCallback);
    }

    /**
     * Lets callers outside the instance get a key in the same format without uploading.
     */
    public static String generateObjectIdFor(OssFileUploader instance, File file) {
        return instance.generateObjectKey(file);
    }

}
