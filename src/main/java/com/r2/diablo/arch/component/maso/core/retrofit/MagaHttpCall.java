package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.HttpRequest2;
import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import result.RequestResult;

/**
 * The call of a service method over the HTTP client: builds the raw call from the service method
 * and the arguments, sends it, and converts the answer. The state fields are public for the
 * gateway-switching subclass, which resets them between attempts.
 */
public class MagaHttpCall<T> implements com.r2.diablo.arch.component.maso.core.retrofit.Call<T> {
    public final ServiceMethod<T> serviceMethod;
    public final Object[] args;

    public volatile boolean canceled;
    /** The HTTP call, made on first use. */
    public Call rawCall;
    /** Why the HTTP call could not be made, kept so that later attempts fail the same way. */
    public Throwable creationFailure;
    public boolean executed;

    public MagaHttpCall(ServiceMethod<T> serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args == null ? new Object[0] : args;
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public MagaHttpCall<T> clone() {
        return new MagaHttpCall<>(serviceMethod, args);
    }

    @Override
    public synchronized HttpRequest2 request() {
        Call call = rawCall;
        if (call != null) {
            return call.request();
        }
        if (creationFailure != null) {
            if (creationFailure instanceof IOException) {
                throw new RuntimeException("Unable to create request.", creationFailure);
            }
            throw (RuntimeException) creationFailure;
        }
        try {
            return (rawCall = createRawCall()).request();
        } catch (RuntimeException e) {
            creationFailure = e;
            throw e;
        } catch (IOException e) {
            creationFailure = e;
            throw new RuntimeException("Unable to create request.", e);
        }
    }

    @Override
    public RequestResult<T> execute() throws IOException {
        Call call;
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
            if (creationFailure != null) {
                if (creationFailure instanceof IOException) {
                    throw (IOException) creationFailure;
                }
                throw (RuntimeException) creationFailure;
            }
            call = rawCall;
            if (call == null) {
                try {
                    call = rawCall = createRawCall();
                } catch (IOException | RuntimeException e) {
                    creationFailure = e;
                    throw e;
                }
            }
        }
        if (canceled) {
            call.cancel();
        }
        return parseResponse(call.execute());
    }

    /** Makes the HTTP call for the first base URL. */
    public Call createRawCall() throws IOException {
        HttpRequest2 request = serviceMethod.toRequest(0, "", args);
        Call call = serviceMethod.callFactory.newCall(request);
        if (call == null) {
            throw new NullPointerException("Call.Factory returned null.");
        }
        return call;
    }

    /**
     * Converts the answer: a non-2xx answer gives an error result with the body buffered, 204 and
     * 205 a success without body, anything else the converted body.
     */
    public RequestResult<T> parseResponse(HttpResponse2 rawResponse) throws IOException {
        ResponseBody rawBody = rawResponse.body();
        rawResponse = rawResponse.newBuilder()
                .body(new NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
                .build();
        int code = rawResponse.code();
        if (code < 200 || code >= 300) {
            try {
                return RequestResult.error(Utils.buffer(rawBody), rawResponse);
            } finally {
                rawBody.close();
            }
        }
        if (code == 204 || code == 205) {
            rawBody.close();
            return RequestResult.success(null, rawResponse);
        }
        ExceptionCatchingRequestBody catchingBody = new ExceptionCatchingRequestBody(rawBody);
        try {
            T body = serviceMethod.toResponse(catchingBody);
            return RequestResult.success(body, rawResponse);
        } catch (RuntimeException e) {
            catchingBody.throwIfCaught();
            throw e;
        } finally {
            catchingBody.close();
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /** Stands in for a body already consumed: keeps type and length, reading it fails. */
    public static final class NoContentResponseBody extends ResponseBody {
        private final MediaType contentType;
        private final long contentLength;

        public NoContentResponseBody(MediaType contentType, long contentLength) {
            this.contentType = contentType;
            this.contentLength = contentLength;
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public long contentLength() {
            return contentLength;
        }

        @Override
        public InputStream byteStream() {
            throw new IllegalStateException("Cannot read raw response body of a converted body.");
        }
    }

    /**
     * Wraps a body and remembers an IOException its stream threw, so that a converter wrapping it
     * in a RuntimeException does not hide the I/O failure: throwIfCaught() throws it again.
     */
    public static final class ExceptionCatchingRequestBody extends ResponseBody {
        private final ResponseBody delegate;
        private final InputStream stream;
        IOException thrownException;

        public ExceptionCatchingRequestBody(ResponseBody delegate) {
            this.delegate = delegate;
            this.stream = new FilterInputStream(delegate.byteStream()) {
                @Override
                public int read() throws IOException {
                    try {
                        return super.read();
                    } catch (IOException e) {
                        thrownException = e;
                        throw e;
                    }
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    try {
                        return super.read(b, off, len);
                    } catch (IOException e) {
                        thrownException = e;
                        throw e;
                    }
                }
            };
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public InputStream byteStream() {
            return stream;
        }

        @Override
        public void close() {
            delegate.close();
        }

        public void throwIfCaught() throws IOException {
            if (thrownException != null) {
                throw thrownException;
            }
        }
    }
}
