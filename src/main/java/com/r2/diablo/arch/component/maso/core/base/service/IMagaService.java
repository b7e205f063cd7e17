package com.r2.diablo.arch.component.maso.core.base.service;

import android.os.Handler;

import com.r2.diablo.arch.component.maso.core.adapter.NGRetrofit;
import com.r2.diablo.arch.component.maso.core.http.Call;

import java.util.HashMap;
import java.util.List;

/**
 * What MagaManager needs from the service the app registers: the HTTP call factory, the handler
 * and retrofit requests go through, the gateway id of a host, and the notifications of changed
 * device parameters and of hosts to pre-resolve.
 */
public interface IMagaService {

    Call.Factory createCallFactory();

    Handler getServiceHandler();

    NGRetrofit getServiceRetrofit();

    String getVid(String host);

    void onDmPramatersChanged(HashMap<String, String> deploy);

    void onDnsQuery(List<String> hosts);
}
