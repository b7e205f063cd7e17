package cn.brivovia.accountsdk.library.network.stat;

/**
 * Monitoring level of a stat record: business records (for product) or technical ones (for
 * developers); level() is the value written under b_lev.
 */
public enum Ct {
    BIZ("biz"),
    TECH("tech");

    private final String level;

    Ct(String level) {
        this.level = level;
    }

    public String level() {
        return level;
    }
}
