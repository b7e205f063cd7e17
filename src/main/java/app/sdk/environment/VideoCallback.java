package app.sdk.environment;

public class VideoCallback {

    /**
     * Public mutable flag, false until something sets it.
     */
    public boolean orangeExist;
}
