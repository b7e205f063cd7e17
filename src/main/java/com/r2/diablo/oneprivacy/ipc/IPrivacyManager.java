package com.r2.diablo.oneprivacy.ipc;

/**
 * 用户隐私协议同意状态：同意、撤回同意、是否已同意、同意时间
 */
public interface IPrivacyManager {

    void cancelAgreePrivacy();

    /**
     * When the user agreed, in milliseconds; 0 when never.
     */
    long getAgreeTime();

    boolean isUserAgreePrivacy();

    void setUserAgreePrivacy();
}
