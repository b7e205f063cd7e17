package page;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Builds a cleaner page from its class (public no-argument constructor) and ties it to the frame's
 * container and host.
 */
public final class ModuleFactory {

    private ModuleFactory() {
    }

    public static BaseCleanPage create(Context context, ViewGroup container, ModuleHost host,
                                       Class<? extends BaseCleanPage> clazz) {
        BaseCleanPage page;
        try {
            page = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create page " + clazz.getName(), e);
        }
        page.attach(context, container, host);
        return page;
    }
}
