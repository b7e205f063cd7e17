package client;

import android.content.Context;
import android.os.Handler;
import android.webkit.CookieManager;

import anetwork.channel.statist.StatisticData;

import network.api.NetRequest;
import network.api.NetCallbacks;
import network.api.NetResults;
import network.api.NetCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends requests over HttpURLConnection on a shared pool. The listener is told, by the callback
 * types it implements, of the response code and headers, each chunk of the body and the end; with
 * a handler, every callback runs on it, else on the pool's thread. A request that gets no answer
 * ends with code {@link #ERROR_NO_RESPONSE}.
 */
public class NetworkClient {

    public static final int ERROR_NO_RESPONSE = -1;

    private static final int CHUNK_SIZE = 8 * 1024;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public NetworkClient(Context context) {
    }

    /**
     * Cancelling the returned Future stops the body between two chunks.
     */
    public Future<?> asyncSend(final NetRequest request, final Object context, final Handler handler,
                               final NetCallback listener) {
        return EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                send(request, context, handler, listener);
            }
        });
    }

    private void send(NetRequest request, final Object context, Handler handler, final NetCallback listener) {
        long start = System.currentTimeMillis();
        int code = ERROR_NO_RESPONSE;
        String desc = null;
        long totalSize = 0;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setInstanceFollowRedirects(request.getFollowRedirects());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.isCookieEnabled()) {
                String cookie = cookieOf(request.getUrl());
                if (cookie != null) {
                    conn.setRequestProperty("Cookie", cookie);
                }
            }
            final int responseCode = conn.getResponseCode();
            desc = conn.getResponseMessage();
            if (listener instanceof NetCallbacks.ResponseCodeListener) {
                final Map<String, List<String>> headers = conn.getHeaderFields();
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        ((NetCallbacks.ResponseCodeListener) listener).onResponseCode(responseCode, headers, context);
                    }
                });
            }
            if (listener instanceof NetCallbacks.DataListener) {
                InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (in != null) {
                    int total = conn.getContentLength();
                    int index = 0;
                    try {
                        byte[] buffer = new byte[CHUNK_SIZE];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedIOException("cancelled");
                            }
                            final Chunk chunk = new Chunk(Arrays.copyOf(buffer, read), index++, total, desc);
                            totalSize += read;
                            post(handler, new Runnable() {
                                @Override
                                public void run() {
                                    ((NetCallbacks.DataListener) listener).onDataReceived(chunk, context);
                                }
                            });
                        }
                    } finally {
                        in.close();
                    }
                }
            }
            code = responseCode;
        } catch (IOException | RuntimeException e) {
            code = ERROR_NO_RESPONSE;
            desc = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (listener instanceof NetCallbacks.FinishListener) {
            StatisticData statisticData = new StatisticData();
            statisticData.resultCode = code;
            statisticData.host = hostOf(request.getUrl());
            statisticData.oneWayTime = System.currentTimeMillis() - start;
            statisticData.totalSize = totalSize;
            final Finish finish = new Finish(code, desc, statisticData);
            post(handler, new Runnable() {
                @Override
                public void run() {
                    ((NetCallbacks.FinishListener) listener).onFinished(finish, context);
                }
            });
        }
    }

    private static void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The cookies the web views keep for the URL; none where the device has no web view.
     */
    private static String cookieOf(String url) {
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String hostOf(String url) {
        try {
            return new URL(url).getHost();
        } catch (IOException e) {
            return null;
        }
    }

    private static class Chunk implements NetResults.DataChunk {
        private final byte[] data;
        private final int index;
        private final int total;
        private final String desc;

        Chunk(byte[] data, int index, int total, String desc) {
            this.data = data;
            this.index = index;
            this.total = total;
            this.desc = desc;
        }

        @Override
        public byte[] getBytedata() {
            return data;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public int getTotal() {
            return total;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public int getSize() {
            return data.length;
        }
    }

    private static class Finish implements NetResults.FinishInfo {
        private final int code;
        private final String desc;
        private final StatisticData statisticData;

        Finish(int code, String desc, StatisticData statisticData) {
            this.code = code;
            this.desc = desc;
            this.statisticData = statisticData;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public int getHttpCode() {
            return code;
        }

        @Override
        public StatisticData getStatisticData() {
            return statisticData;
        }
    }
}
