package com.calvitia.sdk;

/**
 * The SDK client of the server process, where the virtual services run.
 */
final class ServerLiteClient extends LiteSdkImpl {
    @Override
    public String toString() {
        return "ServerLiteClient";
    }
}
