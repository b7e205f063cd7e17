/*
 * Immutable, non-null user id and session id describing a logged-in session.
 */
package com.r2.diablo.sdk.jym.trade.api

class SessionInfo(val userId: String, val sessionId: String)
