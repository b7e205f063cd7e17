/*
 * Names the scenes the app's privacy flow can be in, and gives helpers that step forward and back
 * through the three-attempt launcher and upgrade sequences and sort a scene into groups.
 */
package com.r2.diablo.oneprivacy.mode;

/**
 * @Description: 当前场景枚举
 */
public enum AppScene {
    /* app 被创建 */
    APP_CREATE,
    /* 隐私界面首次 */
    PRIVACY_LAUNCHER_FIRST,
    /* 隐私界面第二次 */
    PRIVACY_LAUNCHER_AGAIN,
    /* 隐私界面第三次 */
    PRIVACY_LAUNCHER_THREE,
    /* 升级隐私界面首次 */
    PRIVACY_UPGRADE_FIRST,
    /* 升级隐私界面第二次 */
    PRIVACY_UPGRADE_AGAIN,
    /* 升级隐私界面第三次 */
    PRIVACY_UPGRADE_THREE,
    /* 账号界面 */
    PRIVACY_ACCOUNT,
    /* 取消隐私 */
    PRIVACY_CANCEL,
    /* 青少年模式界面 */
    TEENAGER,
    TEENAGER_HELP,
    /* 退出游览模式 */
    BROWSING_EXIT,
    /* 进入隐私模式 */
    BROWSING_ENTER_PRIVACY;


    /**
     * 获取下一个场景, 第三次之后回到首次
     */
    public AppScene next() {
        // Launcher and upgrade scenes each cycle FIRST, AGAIN, THREE, then back to FIRST. For
        // example, PRIVACY_UPGRADE_THREE.next() gives PRIVACY_UPGRADE_FIRST, and the two cycles
        // never cross.
        if (this == PRIVACY_LAUNCHER_FIRST) {
            return PRIVACY_LAUNCHER_AGAIN;
        }
        if (this == PRIVACY_LAUNCHER_AGAIN) {
            return PRIVACY_LAUNCHER_THREE;
        }
        if (this == PRIVACY_LAUNCHER_THREE) {
            return PRIVACY_LAUNCHER_FIRST;
        }
        if (this == PRIVACY_UPGRADE_FIRST) {
            return PRIVACY_UPGRADE_AGAIN;
        }
        if (this == PRIVACY_UPGRADE_AGAIN) {
            return PRIVACY_UPGRADE_THREE;
        }
        if (this == PRIVACY_UPGRADE_THREE) {
            return PRIVACY_UPGRADE_FIRST;
        }
        // Any scene outside the two cycles, such as TEENAGER or APP_CREATE, maps to itself.
        return this;
    }

    /**
     * 前一个场景
     */
    public AppScene last() {
        // Unlike next(), this does not wrap: FIRST scenes fall through and return themselves, so
        // PRIVACY_LAUNCHER_FIRST.last() is PRIVACY_LAUNCHER_FIRST.
        if (this == PRIVACY_LAUNCHER_AGAIN) {
            return PRIVACY_LAUNCHER_FIRST;
        }
        if (this == PRIVACY_LAUNCHER_THREE) {
            return PRIVACY_LAUNCHER_AGAIN;
        }
        if (this == PRIVACY_UPGRADE_AGAIN) {
            return PRIVACY_UPGRADE_FIRST;
        }
        if (this == PRIVACY_UPGRADE_THREE) {
            return PRIVACY_UPGRADE_AGAIN;
        }
        return this;
    }

    public boolean isAccount() {
        return this == PRIVACY_ACCOUNT;
    }

    public boolean isBrowsing() {
        // Only the two browsing scenes count.
        return this == BROWSING_EXIT || this == BROWSING_ENTER_PRIVACY;
    }

    public boolean isPrivacy() {
        // Covers the three launcher attempts only; the upgrade attempts are matched by
        // isUpgrade().
        return this == PRIVACY_LAUNCHER_FIRST || this == PRIVACY_LAUNCHER_AGAIN || this == PRIVACY_LAUNCHER_THREE;
    }

    public boolean isUpgrade() {
        return this == PRIVACY_UPGRADE_FIRST || this == PRIVACY_UPGRADE_AGAIN || this == PRIVACY_UPGRADE_THREE;
    }

    public boolean istTeenager() {
        // Matches TEENAGER alone, so TEENAGER_HELP returns false.
        return this == TEENAGER;
    }

    public boolean isAppCreate() {
        return this == APP_CREATE;
    }

}
