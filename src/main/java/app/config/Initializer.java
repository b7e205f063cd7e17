package app.config;

/**
 * Sets an SDK up with the app's environment; init runs once, before the SDK is used.
 */
public interface Initializer {

    void init(EnvConfig config);
}
