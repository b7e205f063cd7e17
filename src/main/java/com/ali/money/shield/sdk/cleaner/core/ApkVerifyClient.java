package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;
import android.text.TextUtils;

import com.ali.money.shield.sdk.utils.LogHelper;
import com.ali.money.shield.sdk.utils.QdLog;

/**
 * Client of the apk verify service: runs one verification off the caller's thread and reports it
 * to the listener, so a caller may wait for the result.
 */
public class ApkVerifyClient {
    private static final String TAG = LogHelper.makeLogTag(ApkVerifyClient.class);

    public interface VerifyListener {
        void onVerifyResult(String filePath, int result, ApkEntity entity);

        void onVerifyStarted(String filePath);

        void onVerifyFailed(String filePath);
    }

    /**
     * Returns false when the request cannot be sent; otherwise the listener gets onVerifyStarted,
     * then onVerifyResult (or onVerifyFailed if the verification throws).
     */
    public static boolean requestVerify(final Context context, final String filePath, final int properties,
                                        final VerifyListener listener) {
        if (context == null || TextUtils.isEmpty(filePath) || listener == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onVerifyStarted(filePath);
                try {
                    ApkEntity entity = ApkManager.verifyApkFileForService(context, filePath, properties);
                    listener.onVerifyResult(filePath, entity.result, entity);
                } catch (Throwable t) {
                    QdLog.w(TAG, "verify error: " + t);
                    listener.onVerifyFailed(filePath);
                }
            }
        }, "ApkVerify").start();
        return true;
    }
}
