package component;

import log.Logger2;

/**
 * Finds a passport component's implementation by class name, the way PassportAccountManager finds
 * the passport container: the export API does not link the component modules, and a component that
 * is not in the app leaves its getter returning null.
 */
final class ComponentLoader {

    private ComponentLoader() {
    }

    static <T> T load(String className, Class<T> type) {
        try {
            Object instance = Class.forName(className).getMethod("getInstance").invoke(null);
            return type.cast(instance);
        } catch (Throwable e) {
            Logger2.error(e);
            return null;
        }
    }
}
