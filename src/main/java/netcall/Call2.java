package netcall;

import netrequest.Request;

/**
 * One network call of the MTOP layer, made for a Request by a CallFactory.
 */
public interface Call2 {

    interface CallFactory {
        Call2 createCall(Request request);
    }
}
