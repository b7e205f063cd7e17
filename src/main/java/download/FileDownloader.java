package download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import log.Logger2;

/**
 * Plain file downloader: each download runs on a single worker thread, into the app's
 * files/download folder, and is checked against its MD5 sum when one is given. Events go to the
 * callback on the worker thread.
 */
public class FileDownloader {

    private static volatile FileDownloader sInstance;

    private final File mFolder;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private FileDownloader(Context context) {
        mFolder = new File(context.getApplicationContext().getFilesDir(), "download");
    }

    public static FileDownloader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FileDownloader.class) {
                if (sInstance == null) {
                    sInstance = new FileDownloader(context);
                }
            }
        }
        return sInstance;
    }

    public void startDownload(final String fileName, final String url, final String sum, final DownloadCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(fileName, url, sum, callback);
            }
        });
    }

    private void download(String fileName, String url, String sum, DownloadCallback callback) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)) {
            callback.onFailed("empty url or file name");
            return;
        }
        callback.onStart();
        File dest = new File(mFolder, fileName);
        HttpURLConnection connection = null;
        try {
            if (!mFolder.exists() && !mFolder.mkdirs()) {
                callback.onFailed("cannot create " + mFolder);
                return;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailed("http " + code);
                return;
            }
            long total = connection.getContentLength();
            long done = 0;
            long lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long percent = total > 0 ? done * 100 / total : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(total, done, percent);
                    }
                }
            }
            if (!TextUtils.isEmpty(sum) && !sum.equalsIgnoreCase(md5(dest))) {
                dest.delete();
                callback.onFailed("checksum mismatch");
                return;
            }
            callback.onComplete(mFolder.getAbsolutePath(), fileName);
        } catch (Exception e) {
            Logger2.warn(e);
            dest.delete();
            callback.onFailed(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
