/*
 * Gates notifications on app state: loading needs the app in the background, and showing also
 * needs no desktop shortcut to be present.
 */
package app.notify.condition;

import app.lifecycle.ActivityStatusManager2;
import desktop.DesktopShortcutHelper;

public class ServiceStateCondition implements ShowCondition {

    public ServiceStateCondition() {

    }

    /**
     * 后台运行才能拉消息
     *
     * @return 后台返回 true，否则 false
     */
    @Override
    public boolean canLoad() {
        return !ActivityStatusManager2.getInstance().isAppForeground();
    }

    /**
     * 后台运行才能拉，没有已部署桌面组件
     *
     * @return 满足条件返回 true，否则 false
     */
    @Override
    public boolean canShow() {
        // Because of short-circuiting, hasShortcut is not queried while the app is in the
        // foreground.
        return !ActivityStatusManager2.getInstance().isAppForeground()
                && !DesktopShortcutHelper.getInstance().hasShortcut();
    }

}
