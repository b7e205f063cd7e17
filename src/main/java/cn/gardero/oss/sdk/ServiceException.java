package cn.gardero.oss.sdk;

/**
 * An error answer of the OSS server (status code, error code); the same exception as the OSS
 * SDK's.
 */
public class ServiceException extends com.r2.diablo.arch.component.oss.sdk.ServiceException {

    public ServiceException(int statusCode, String message, String errorCode, String rawMessage) {
        super(statusCode, message, errorCode, rawMessage);
    }
}
