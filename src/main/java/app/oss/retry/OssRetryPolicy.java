/*
 * Decides, for a failed storage request, whether to stop, retry, or correct the clock skew and
 * then retry. The decision rests on the exception type and the number of retries already made. The
 * retry limit is checked first; client errors are then judged by their cause, and service errors
 * by error code and HTTP status.
 */
package app.oss.retry;

import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;
import com.r2.diablo.arch.component.oss.sdk.internal.OSSRetryType;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import oss.common.DebugConfig;

/**
 * 重试策略
 */
public class OssRetryPolicy {

    private int maxRetryCount = 2;  // 最大重试次数

    public OssRetryPolicy(int count) {
        setMaxRetryCount(count);
    }

    public void setMaxRetryCount(int count) {
        this.maxRetryCount = count;
    }

    public OSSRetryType shouldRetry(Exception e, int hasRetryCount) {
        // With a limit of 2, calls with 0 or 1 prior retries may retry and the call with 2 stops.
        // A limit of 0 or less never retries.
        if (hasRetryCount >= maxRetryCount) {
            return OSSRetryType.OSSRetryTypeShouldNotRetry;
        }
        if (e instanceof ClientException) {
            ClientException clientException = (ClientException) e;
            // 当前取消的情况下 不再次重试
            if (clientException.isCanceledException()) {
                return OSSRetryType.OSSRetryTypeShouldNotRetry;
            }
            Exception ex = (Exception) clientException.getCause();
            // A socket timeout is also an InterruptedIOException, but it passes through to the
            // retry below; only other interruptions stop.
            if (ex instanceof InterruptedIOException) {
                boolean isSocketTimeout = ex instanceof SocketTimeoutException;
                if (!isSocketTimeout) {
                    DebugConfig.i("[shouldRetry] - is interrupted!");
                    // 当前是中断操作不重试
                    return OSSRetryType.OSSRetryTypeShouldNotRetry;
                }
            }
            if (ex instanceof IllegalArgumentException) {
                return OSSRetryType.OSSRetryTypeShouldNotRetry;
            }
            // 输出error log
            DebugConfig.e("shouldRetry - " + e.toString());
            if (e.getCause() != null) {
                e.getCause().printStackTrace();
            }
            // 其他 client exception 可以重试
            return OSSRetryType.OSSRetryTypeShouldRetry;
        } else if (e instanceof ServiceException) {
            // The error code is null-checked and compared case-insensitively, and the skew case
            // takes priority over the status check, so a skewed request is never treated as a
            // plain 5xx.
            ServiceException serviceException = (ServiceException) e;
            // 时间偏差过大，校准时间再重试
            if (null != serviceException.getErrorCode() &&
                    serviceException.getErrorCode().equalsIgnoreCase("RequestTimeTooSkewed")) {
                return OSSRetryType.OSSRetryTypeShouldFixedTimeSkewedAndRetry;
            } else if (serviceException.getStatusCode() >= 500) {
                // 5xx 服务器内部错误，可重试
                return OSSRetryType.OSSRetryTypeShouldRetry;
            } else {
                return OSSRetryType.OSSRetryTypeShouldNotRetry;
            }
        }
        // Exceptions that are neither client nor service exceptions are never retried.
        return OSSRetryType.OSSRetryTypeShouldNotRetry;
    }

}
