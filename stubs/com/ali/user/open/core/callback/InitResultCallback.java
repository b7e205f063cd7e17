// Stand-in for the Taobao sign-in (member) SDK: result of its start.
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
