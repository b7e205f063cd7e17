/*
 * Translates between string names and the privacy enums. parseAuthType accepts five lowercase
 * names and throws ApException for any other. toResultCode folds an AuthStatus into an integer
 * code.
 */
package com.alibaba.wireless.aliprivacyext;

import com.alibaba.wireless.aliprivacy.ApException;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;

public class AuthConverter {

    /**
     * Matching is case-sensitive, so "Camera" is rejected; a null name throws NullPointerException
     * from the string switch.
     */
    public static AuthType parseAuthType(String authName) throws ApException {
        switch (authName) {
            case "location":
                return AuthType.LOCATION;
            case "recorder":
                return AuthType.MICROPHONE;
            case "contact":
                return AuthType.CONTACTS;
            case "album":
                return AuthType.ALBUM;
            case "camera":
                return AuthType.CAMERA;
            default:
                throw new ApException(authName + " is not support now.",
                        ApException.ErrorCode.ERROR_CODE_UN_SUPPORTED_TYPE);
        }
    }

    /**
     * Example: GRANTED gives 1, SHOULD_SHOW_RATIONALE gives -1, and any status not named here
     * gives -3.
     */
    public static int toResultCode(AuthStatus authStatus) {
        switch (authStatus) {
            case GRANTED:
                return 1;
            case UNKNOWN:
            case FIRST_TIME_OR_NEVER_AGAIN:
            case SHOULD_SHOW_RATIONALE:
                return -1;
            default:
                return -3;

        }
    }
}
