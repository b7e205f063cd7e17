package com.calvitia.sdk;

/**
 * The SDK client of every process that is not the server process (the host's main process and
 * the processes the virtual apps run in).
 */
final class AppLiteClient extends LiteSdkImpl {
    @Override
    public String toString() {
        return "AppLiteClient";
    }
}
