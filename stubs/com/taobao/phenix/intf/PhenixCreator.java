// Stand-in for the Phenix image-loading SDK: one load being set up, then started with into(view),
// or with fetch() when only the listeners want the result.
package com.taobao.phenix.intf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhenixCreator {
    private static final String RES_SCHEME = "res://";
    private final Phenix phenix;
    private final String url;
    private BitmapProcessor[] processors = new BitmapProcessor[0];
    private int maxWidth;
    private int maxHeight;
    private View sizeView;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;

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
        if (phenix.context == null && view != null) phenix.context = view.getContext().getApplicationContext();
        sizeView = view;
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    /** heard on the main thread when the image is ready */
    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    /** heard on the main thread when the image can't be had; the code is the HTTP status, or -1 */
    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public PhenixTicket into(ImageView view) {
        if (view == null) {
            PhenixTicket ticket = new PhenixTicket(new ImageRequest(url));
            ticket.done = true;
            return ticket;
        }
        if (phenix.context == null) phenix.context = view.getContext().getApplicationContext();
        return start(view);
    }

    /** loads with no target view: the result goes to the listeners only */
    public PhenixTicket fetch() {
        return start(null);
    }

    private PhenixTicket start(ImageView view) {
        final ImageRequest request = new ImageRequest(url);
        final PhenixTicket ticket = new PhenixTicket(request);
        final Context context = phenix.context;
        final WeakReference<ImageView> target = new WeakReference<>(view);
        final WeakReference<View> owner = new WeakReference<>(view != null ? view : sizeView);
        if (owner.get() != null) {
            synchronized (phenix.loads) {
                ImageRequest before = phenix.loads.put(owner.get(), request);
                if (before != null) before.cancel();
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        phenix.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                int code = -1;
                try {
                    ticket.downloading = true;
                    int[] status = {-1};
                    if (url != null && url.startsWith(RES_SCHEME)) {
                        bitmap = drawResource(context, url);
                    } else {
                        byte[] data = url == null ? null : read(context, url, status);
                        code = status[0];
                        ticket.downloading = false;
                        if (data != null && !request.isCancelled()) bitmap = decode(data);
                    }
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
                final int resultCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ticket.done = true;
                        View o = owner.get();
                        if (o != null) {
                            synchronized (phenix.loads) {
                                if (phenix.loads.get(o) == request) phenix.loads.remove(o);
                            }
                        }
                        if (request.isCancelled()) return;
                        ImageView v = target.get();
                        if (result != null) {
                            if (v != null) v.setImageBitmap(result);
                            if (succListener != null) {
                                Resources res = context != null ? context.getResources() : Resources.getSystem();
                                succListener.onHappen(new SuccPhenixEvent(new BitmapDrawable(res, result)));
                            }
                        } else if (failListener != null) {
                            failListener.onHappen(new FailPhenixEvent(resultCode == 200 ? -1 : resultCode));
                        }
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

    /** the drawable that a "res://<id>" url names (scheme.LocalImageUri.fromRes), drawn at its own size */
    private Bitmap drawResource(Context context, String url) {
        if (context == null) return null;
        Drawable drawable = context.getDrawable(Integer.parseInt(url.substring(RES_SCHEME.length())));
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(maxWidth, 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(maxHeight, 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** status[0] gets the HTTP status of a network load */
    private byte[] read(Context context, String url, int[] status) throws IOException {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = scheme == null ? url : uri.getPath();
            try (InputStream in = new FileInputStream(path)) {
                return readAll(in);
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            if (context == null) return null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return in == null ? null : readAll(in);
            }
        }
        if (url.startsWith("//")) url = "https:" + url;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            status[0] = conn.getResponseCode();
            if (status[0] / 100 != 2) return null;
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
