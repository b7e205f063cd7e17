// Stand-in for the ZCache offline-package SDK: its package downloader. j fetches the request's url over HTTP into
// its path, on a background thread, reporting progress and the end.
package com.taobao.zcache.network;

import com.taobao.zcache.PackUpdateProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {
    public static void j(final DownloadRequest request, final PackUpdateProgressCallback progress,
                         final DownloadFinishedCallback finished) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String written = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(request.url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    status = conn.getResponseCode();
                    if (status / 100 == 2) {
                        File file = new File(request.path);
                        File dir = file.getParentFile();
                        if (dir != null) dir.mkdirs();
                        long total = conn.getContentLengthLong();
                        long done = 0;
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                done += n;
                                if (progress != null && total > 0) progress.onProgress((int) (done * 100 / total));
                            }
                        }
                        written = file.getPath();
                    }
                } catch (IOException e) {
                    written = null;
                } finally {
                    if (conn != null) conn.disconnect();
                }
                if (finished != null) finished.onDownloadFinished(status, written);
            }
        }, "zcache-download").start();
    }
}
