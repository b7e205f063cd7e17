package com.r2.diablo.arch.component.maso.core.http;

import java.io.IOException;

/**
 * 回调
 */
public interface Callback {

    /**
     * 请求失败时回调
     */
    void onFailure(Call call, IOException e);

    /**
     * 收到应答时回调
     */
    void onResponse(Call call, HttpResponse2 response) throws IOException;
}
