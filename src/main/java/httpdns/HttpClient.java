package httpdns;

/**
 * Sends request content to a URL and returns the response text.
 */
public interface HttpClient {
    /**
     * 获取服务端的响应
     *
     * @param url    服务地址
     * @param params 向服务端发送的信息
     * @return 服务端的响应消息
     */
    String post(String url, String params);
}
