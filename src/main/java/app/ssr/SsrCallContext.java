/*
 * Mutable holder for everything one SSR call passes around: the Mtop instance, the API name, the
 * request and response, the session and config objects, the headers, the network properties, the
 * listener, the renderer and the data loader.
 */
package app.ssr;

import com.taobao.mtop.SsrRequest;
import com.taobao.mtop.SsrResponse;

import java.util.Map;

import listener.SsrListener;
import loader.DataLoader;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.ssrcore.b_2;
import render.Renderer;

/**
 * Ssr呼叫上下文
 */
public class SsrCallContext {

    public Mtop mtop;
    public String apiName;
    public SsrRequest request;
    public SsrResponse response;

    public b_2 pageSession;
    public mtopsdk.ssrcore.a_2 ssrConfig;

    public Map<String, String> headers;
    public MtopNetworkProp networkProp = new MtopNetworkProp();
    public SsrListener listener;
    public Renderer renderer;
    public DataLoader dataLoader;
}
