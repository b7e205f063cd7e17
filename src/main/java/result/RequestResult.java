package result;

import com.r2.diablo.arch.component.maso.core.http.Headers;
import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

/**
 * Result of one maso HTTP call: the raw response and the parsed body of a success, or the buffered
 * error body of a failure. A body read from the cache has no raw response and counts as 200.
 */
public final class RequestResult<T> {

    private final HttpResponse2 rawResponse;
    private final T body;
    private final ResponseBody errorBody;
    private boolean cached;

    private RequestResult(HttpResponse2 rawResponse, T body, ResponseBody errorBody) {
        this.rawResponse = rawResponse;
        this.body = body;
        this.errorBody = errorBody;
    }

    public static <T> RequestResult<T> success(T body, HttpResponse2 rawResponse) {
        if (rawResponse == null) {
            throw new NullPointerException("rawResponse == null");
        }
        return new RequestResult<>(rawResponse, body, null);
    }

    public static <T> RequestResult<T> error(ResponseBody body, HttpResponse2 rawResponse) {
        if (rawResponse == null) {
            throw new NullPointerException("rawResponse == null");
        }
        if (rawResponse.code() >= 200 && rawResponse.code() < 300) {
            throw new IllegalArgumentException("rawResponse should not be successful response");
        }
        return new RequestResult<>(rawResponse, null, body);
    }

    public static <T> RequestResult<T> ofBody(T body) {
        return new RequestResult<>(null, body, null);
    }

    public HttpResponse2 raw() {
        return rawResponse;
    }

    public int code() {
        return rawResponse != null ? rawResponse.code() : 200;
    }

    public String message() {
        return rawResponse != null ? rawResponse.message() : "OK";
    }

    public Headers headers() {
        return rawResponse != null ? rawResponse.headers() : new Headers.Builder().build();
    }

    public boolean isSuccessful() {
        return rawResponse == null || (rawResponse.code() >= 200 && rawResponse.code() < 300);
    }

    public T body() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }

    public T getData() {
        return body;
    }

    public T getResult() {
        return body;
    }

    public int getCode() {
        return code();
    }

    public String getMessage() {
        return message();
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
