package netinterceptor;

import java.util.concurrent.Future;

import anet.channel.request.a_2;

/**
 * Sees each network request before it is sent; it hands the request on with proceed, possibly
 * changed and with its own callback wrapped around the caller's.
 */
public interface Interceptor2 {

    Future intercept(InterceptorChain chain);

    interface InterceptorChain {

        a_2 request();

        Callback2 callback();

        Future proceed(a_2 request, Callback2 callback);
    }
}
