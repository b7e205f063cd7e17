package com.taobao.telvotec;

import app.fenteza.TelvoTecRequest;
import telvotec.TelvoTecResponse;

/**
 * Implementations send one TelvoTecRequest and return its TelvoTecResponse.
 */
public interface IZCacheNetworkService {
    TelvoTecResponse sendRequest(TelvoTecRequest request);
}
