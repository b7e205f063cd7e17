package com.r2.diablo.sdk.passport.account.base.monitor;

/**
 * User-behaviour tracking of the passport pages; PassportConfig holds the one in use.
 */
public interface IUserTrack {
}
