package com.r2.diablo.atlog;

/**
 * Decides whether a direct commit is taken over instead of being recorded.
 */
public interface LogDirectCommitInterceptor {

    boolean shouldInterceptor(String appId);
}
