// Stand-in for the Phenix image-loading SDK: one load being set up, then started with into(view).
package com.taobao.phenix.intf;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhenixCreator {
    private final Phenix phenix;
    private final String url;
    private BitmapProcessor[] processors = new BitmapProcessor[0];
    private int maxWidth;
    private int maxHeight;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... processors) {
        this.processors = processors == null ? new BitmapProcessor[0] : processors;
        return this;
    }

    /** decodes no larger than width x height (0: no limit) */
    public PhenixCreator limitSize(View view, int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public PhenixTicket into(ImageView view) {
        final ImageRequest request = new ImageRequest(url);
        final PhenixTicket ticket = new PhenixTicket(request);
        if (view == null || url == null) {
            ticket.done = true;
            return ticket;
        }
        final Context context = view.getContext().getApplicationContext();
        if (phenix.context == null) phenix.context = context;
        final WeakReference<ImageView> target = new WeakReference<>(view);
        final Handler main = new Handler(Looper.getMainLooper());
        phenix.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    ticket.downloading = true;
                    byte[] data = read(context, url);
                    ticket.downloading = false;
                    if (data != null && !request.isCancelled()) bitmap = decode(data);
                    for (BitmapProcessor p : processors) {
                        if (bitmap == null || request.isCancelled()) break;
                        bitmap = p.process(url, bitmap);
                    }
                } catch (IOException | RuntimeException e) {
                    bitmap = null;
                } finally {
                    ticket.downloading = false;
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ticket.done = true;
                        ImageView v = target.get();
                        if (v != null && result != null && !request.isCancelled()) v.setImageBitmap(result);
                    }
                });
            }
        });
        return ticket;
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, o);
        int sample = 1;
        while ((maxWidth > 0 && o.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && o.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        BitmapFactory.Options d = new BitmapFactory.Options();
        d.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, d);
    }

    private byte[] read(Context context, String url) throws IOException {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = scheme == null ? url : uri.getPath();
            try (InputStream in = new FileInputStream(path)) {
                return readAll(in);
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return in == null ? null : readAll(in);
            }
        }
        if (url.startsWith("//")) url = "https:" + url;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() / 100 != 2) return null;
            try (InputStream in = conn.getInputStream()) {
                return readAll(in);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
