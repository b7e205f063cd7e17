/*
 * Wraps one HttpRequest in a chainable builder: each setter forwards its value to that same
 * request and returns the builder, so calls chain. The request then runs either on the calling
 * thread through execute or on TaskExecutor through enqueue. Settings must be applied before
 * either call, since both run the one wrapped object.
 */
package app.httpclient;

import java.util.Map;

import callbacks.ResultCallback;
import crypto.KeyCipher;
import app.thread.TaskExecutor;
import mikasa.ackerman.link.http.HttpMethod;
import mikasa.ackerman.link.http.HttpRequest;
import response.ApiResponse;

public class HttpRequests {
    /**
     * Each call creates a new builder holding a new HttpRequest for the given url.
     */
    public static RequestBuilder2 newRequest(String url) {
        return new RequestBuilder2(url);
    }

    public static class RequestBuilder2 {
        /**
         * The builder's only state; every setter mutates this object, and execute and enqueue both
         * run it.
         */
        private final HttpRequest request;

        private RequestBuilder2(String url) {
            this.request = new HttpRequest(url);
        }

        /**
         * Returns the wrapped object itself, so changes made through it are seen by a later
         * execute or enqueue.
         */
        public HttpRequest getRequest() {
            return request;
        }

        public RequestBuilder2 setBody(byte[] body) {
            request.setBody(body);
            return this;
        }

        public RequestBuilder2 setRequestBody(KeyCipher keyCipher) {
            request.setRequestBody(keyCipher);
            return this;
        }

        public RequestBuilder2 setConnectTimeout(int connectTimeout) {
            request.setConnectTimeout(connectTimeout);
            return this;
        }

        public RequestBuilder2 setHeaders(Map<String, String> headers) {
            request.setHeaders(headers);
            return this;
        }

        public RequestBuilder2 setReadTimeout(int readTimeout) {
            request.setReadTimeout(readTimeout);
            return this;
        }

        public RequestBuilder2 setMethod(HttpMethod method) {
            request.setMethod(method);
            return this;
        }

        public RequestBuilder2 setRetryCount(int retryCount) {
            request.setRetryCount(retryCount);
            return this;
        }

        public RequestBuilder2 setTag(String tag) {
            request.setTag(tag);
            return this;
        }

        public void enqueue(final ResultCallback callback) {
            // runs the request off the caller's thread and hands the response to the callback
            Runnable task = new Runnable(){
                public void run() {
                    // With a null callback the task does nothing, so the request is never sent.
                    if (callback != null) {
                        callback.dispatch(request.execute());
                    }
                }
            };
            TaskExecutor.execute(task);
        }

        /**
         * Blocks the calling thread until the request finishes and returns its response directly.
         */
        public ApiResponse execute() {
            return request.execute();
        }

        public RequestBuilder2 setCacheEnabled(boolean enable) {
            request.setCacheEnabled(enable);
            return this;
        }
    }
}
