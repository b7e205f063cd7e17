/*
 * Abstract base that gives each subclass object a preferences field taken from
 * AppPreferencesImpl.instance().
 */
package app.preferences;

import com.taobao.application.common.impl.AppPreferencesImpl;

public abstract class PreferencesHolder {
    /**
     * Default preferences 键值对仓库对象
     */
    public final AppPreferencesImpl preferences = AppPreferencesImpl.instance();
}
