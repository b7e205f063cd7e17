package com.r2.diablo.arch.component.maso.adat;

/**
 * Thrown by AdatClient.decrypt when the server answered that the RSA key the request was encrypted
 * with has expired; a new key has been requested and the call should be sent again.
 */
public class RSAKeyTimeOutException extends Exception {

    private static final long serialVersionUID = 1L;

    public RSAKeyTimeOutException() {
        super("RSA key expired, a new key was requested");
    }
}
