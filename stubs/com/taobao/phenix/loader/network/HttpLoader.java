// Stand-in for the Phenix image-loading SDK: the loader of network images, which the host may replace.
package com.taobao.phenix.loader.network;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Future;

public interface HttpLoader {
    /** the answer of a load: HTTP status, body and its length (-1 when unknown) */
    class ResponseData {
        public final int code;
        public final InputStream inputStream;
        public final int length;

        public ResponseData(int code, InputStream inputStream, int length) {
            this.code = code;
            this.inputStream = inputStream;
            this.length = length;
        }
    }

    interface FinishCallback {
        void onFinished(ResponseData data);

        void onError(Exception e);
    }

    void connectTimeout(int timeout);

    void readTimeout(int timeout);

    Future<?> load(String uri, Map<String, String> addition, FinishCallback callback);
}
