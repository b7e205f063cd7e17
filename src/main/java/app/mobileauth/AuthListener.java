/*
 * Combines the token-result and login callbacks into one listener type, adding no methods of its
 * own.
 */
package app.mobileauth;

import app.login4.LoginCallback2;

public interface AuthListener extends TokenResultListener2, LoginCallback2 {
}
