package com.r2.diablo.sdk.passport.account.member.service;

/**
 * 会员接口回调的结果码
 */
public final class AccountErrorCode {

    public static final int FAILED = 0;

    public static final int SUCCESS = 1;

    private AccountErrorCode() {
    }
}
