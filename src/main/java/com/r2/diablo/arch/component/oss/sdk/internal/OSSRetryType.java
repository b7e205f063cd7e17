package com.r2.diablo.arch.component.oss.sdk.internal;

/**
 * What a retry policy decides for a failed OSS request.
 */
public enum OSSRetryType {
    OSSRetryTypeShouldNotRetry,
    OSSRetryTypeShouldRetry,
    OSSRetryTypeShouldFixedTimeSkewedAndRetry
}
