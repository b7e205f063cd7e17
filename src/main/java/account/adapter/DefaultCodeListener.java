package account.adapter;

import log.Logger2;

/**
 * Status codes of the account core; the app only logs them.
 */
public class DefaultCodeListener implements sdk.core.CodeListener {

    private static final String TAG = "AccountCode";

    @Override
    public void notifyCode(String status, int code) {
        Logger2.info(TAG, "status=" + status + " code=" + code);
    }
}
