package mikasa.ackerman.link.http;

/**
 * Method of an HttpRequest.
 */
public enum HttpMethod {
    GET,
    POST
}
