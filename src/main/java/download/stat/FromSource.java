/*
 * String constants for download source tags. As interface fields, each constant is implicitly
 * public, static and final, so callers use them directly as plain strings.
 */
package download.stat;

public interface FromSource {

    String FROM_WIFI_AUTO = "wifi_auto";
    // 升级下载
    String FROM_UPGRADE = "upgrade";
    // 多版本升级
    String FROM_UPGRADE_MULTI = "upgrade_multi";
    String FROM_PULL_UP = "xqy_pull_up";
    // 升级拉起
    String FROM_UPGRADE_PULL_UP = "pullup_upgrade";
    String FROM_SSLX = "sslx";
    String FROM_CNXH = "cnxh_all-zq";
    String FROM_INSTALL_RESULT = "azcg_cnxhmb";
    String FROM_SY_TCGG = "sy_tcgg";
    String FROM_WDYXWJJ = "wdyxwjj";
    String FROM_GIFT = "get_gift";
    String FROM_GG_KJ = "ggkjdhk";
    // H5网页下载来源
    String FROM_H5 = "from_h5";
}
