package com.calvitia.sdk.server.virtualservice.pm;

/**
 * A package could not be set up for the virtual space; error is the install result code.
 */
public class PackageSetupException extends Exception {
    public final int error;

    public PackageSetupException(int error, String message) {
        super(message);
        this.error = error;
    }
}
