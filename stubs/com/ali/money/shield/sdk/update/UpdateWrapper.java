// Stand-in for the money-shield SDK: states of a rule update and their listener.
package com.ali.money.shield.sdk.update;

public class UpdateWrapper {
    public enum UpdateState { WAITING_FOR_WIFI, DOWNLOADING, UPDATING, SUCCESS, FAILED }

    public interface UpdateStateListener {
        void onUpdateState(UpdateState state);

        void onUpdateSuccess(String message);

        void onUpdateFailed(String message, Throwable t);
    }
}
