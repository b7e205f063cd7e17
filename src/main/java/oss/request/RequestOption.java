package oss.request;

/**
 * Options of an {@link ObjectDownloadRequest}; none are read yet.
 */
public class RequestOption {
}
