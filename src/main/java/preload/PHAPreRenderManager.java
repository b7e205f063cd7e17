package preload;

import app.publicparams.PublicParams;

/**
 * State shared by the pre-rendered PHA pages, such as the public params their requests carry.
 */
public final class PHAPreRenderManager {

    private static final PHAPreRenderManager INSTANCE = new PHAPreRenderManager();

    private PHAPreRenderManager() {
    }

    public static PHAPreRenderManager getInstance() {
        return INSTANCE;
    }

    /** The app's public request params (device, version, user…) as JSON text, read anew each call. */
    public String createPublicParams() {
        return PublicParams.getPublicParams().toString();
    }
}
