// Stand-in for the video-on-demand upload SDK's client. The video service is not here: each started file is reported
// started (the caller then gives its upload auth and address), then sent as the body of one HTTP POST, in parts of
// the part size, to the address the app's server gave when that is an http(s) URL, else to BASE/vod/upload/ of the
// app's server (system property brivovia.server); header X-Upload-Auth carries the auth. Progress is reported after
// each part; a 2xx answer is success, 401/403 an expired token (resumeWithAuth sends the file again), a failed
// connection is retried maxRetryCount times, anything else fails with the status.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {
    public static final String SERVER_PROPERTY = "brivovia.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private VodHttpClientConfig config;
    private long partSize = 1024 * 1024;
    private volatile UploadFileInfo current;
    private volatile String uploadAuth;
    private volatile String uploadAddress;
    private volatile boolean cleared;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
    }

    @Override
    public void setVodHttpClientConfig(VodHttpClientConfig config) {
        this.config = config;
    }

    @Override
    public void setPartSize(long partSize) {
        if (partSize > 0) {
            this.partSize = partSize;
        }
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    /** Drops the files not started and stops the one being sent. */
    @Override
    public synchronized void clearFiles() {
        files.clear();
        cleared = true;
    }

    @Override
    public synchronized void start() {
        final List<UploadFileInfo> started = new ArrayList<>(files);
        files.clear();
        cleared = false;
        Thread thread = new Thread(() -> {
            for (UploadFileInfo info : started) {
                if (cleared || callback == null) {
                    return;
                }
                current = info;
                uploadAuth = null;
                uploadAddress = null;
                callback.onUploadStarted(info);
                send(info);
            }
        }, "vod-upload");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        final UploadFileInfo info = current;
        if (info == null) {
            return;
        }
        this.uploadAuth = uploadAuth;
        Thread thread = new Thread(() -> send(info), "vod-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void send(UploadFileInfo info) {
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            callback.onUploadFailed(info, "FILE_NOT_EXIST", "file not found: " + info.getFilePath());
            return;
        }
        int retries = config == null ? 0 : Math.max(0, config.maxRetryCount);
        for (int attempt = 0; ; attempt++) {
            int status;
            try {
                status = post(info, file);
            } catch (IOException e) {
                if (cleared) {
                    return;
                }
                if (attempt < retries) {
                    callback.onUploadRetry("NETWORK_ERROR", String.valueOf(e));
                    callback.onUploadRetryResume();
                    continue;
                }
                callback.onUploadFailed(info, "NETWORK_ERROR", String.valueOf(e));
                return;
            }
            if (cleared) {
                return;
            }
            if (status >= 200 && status < 300) {
                callback.onUploadSucceed(info);
            } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                callback.onUploadTokenExpired();
            } else {
                callback.onUploadFailed(info, "HTTP_" + status, "upload answered " + status);
            }
            return;
        }
    }

    /** Sends the file and returns the answer's status; -1 when cleared while sending. */
    private int post(UploadFileInfo info, File file) throws IOException {
        String address = uploadAddress;
        if (address == null || !(address.startsWith("http://") || address.startsWith("https://"))) {
            String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            address = base + "/vod/upload/";
        }
        long total = file.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            if (config != null && config.connectionTimeout > 0) {
                conn.setConnectTimeout(config.connectionTimeout);
            }
            if (config != null && config.socketTimeout > 0) {
                conn.setReadTimeout(config.socketTimeout);
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("X-File-Name", file.getName());
            if (uploadAuth != null) {
                conn.setRequestProperty("X-Upload-Auth", uploadAuth);
            }
            byte[] buffer = new byte[(int) Math.min(partSize, 64 * 1024)];
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                long partEnd = Math.min(partSize, total);
                int n;
                while ((n = in.read(buffer, 0, (int) Math.min(buffer.length, partEnd - sent))) > 0) {
                    if (cleared) {
                        return -1;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    if (sent == partEnd) {
                        out.flush();
                        callback.onUploadProgress(info, sent, total);
                        partEnd = Math.min(partEnd + partSize, total);
                    }
                }
            }
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }
}
