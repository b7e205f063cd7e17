package netcall;

import netrequest.Request;

/**
 * One network call of the MTOP layer, made for a Request by a CallFactory.
 */
public interface Call {

    interface CallFactory {
        Call createCall(Request request);
    }
}
