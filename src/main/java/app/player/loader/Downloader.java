package app.player.loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the video player plug-in file.
 */
final class Downloader {

    /** Told of the bytes written so far and the full length (-1 when the server gives none). */
    interface ProgressListener {
        void onProgress(long written, long total);
    }

    private Downloader() {
    }

    /** Writes url's body to dest; throws on an HTTP error or a broken transfer. */
    static void download(String url, File dest, ProgressListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed, http " + code);
            }
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                long written = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    if (listener != null) {
                        listener.onProgress(written, total);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
