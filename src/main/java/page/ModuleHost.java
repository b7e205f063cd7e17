package page;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages of one frame by tag and shows one of them at a time.
 */
public class ModuleHost {

    private final List<BaseCleanPage> modules = new ArrayList<>();
    private BaseCleanPage current;

    public void addModule(BaseCleanPage module) {
        modules.add(module);
    }

    public void showModule(String tag, boolean animate) {
        switchPage(tag, animate);
    }

    /**
     * Hides the shown page and shows the one with the tag; an unknown tag changes nothing. The
     * pages animate themselves when shown, so animate only keeps the call's form.
     */
    public void switchPage(String tag, boolean animate) {
        BaseCleanPage next = null;
        for (BaseCleanPage module : modules) {
            if (module.getModuleTag() != null && module.getModuleTag().equals(tag)) {
                next = module;
                break;
            }
        }
        if (next == null || next == current) {
            return;
        }
        if (current != null) {
            current.setVisible(false);
        }
        current = next;
        next.setVisible(true);
    }

    /** True when the shown page consumed back. */
    public boolean onBackPressed() {
        return current != null && current.onBackPressed();
    }

    public void destroy() {
        for (BaseCleanPage module : modules) {
            module.destroy();
        }
        modules.clear();
        current = null;
    }
}
