/*
 * Describes a page by a name and an enabled flag, with chained setters. of builds one with the
 * name set and enabled false, and getName returns unknown for a null or empty name.
 */
package app.route;

import android.text.TextUtils;

public class PageInfo2 {

    public static PageInfo2 of(String name) {
        return new PageInfo2().setName(name);
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "unknown" : name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 名字，为空时返回 "unknown"
     */
    public String name;

    private boolean enabled = false;


    public PageInfo2 setName(String name) {
        this.name = name;
        return this;
    }

    public PageInfo2 setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
