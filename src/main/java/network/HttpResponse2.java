/*
 * Holds an HTTP status code and raw body bytes; isSuccessful counts only codes 200 through 299 as
 * success.
 */
package network;

public class HttpResponse2 {

    /**
     * 响应状态码
     */
    private int statusCode;

    /**
     * 响应内容
     */
    private byte[] body;

    public HttpResponse2(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return (statusCode >= 200 && statusCode < 300);
    }
}
