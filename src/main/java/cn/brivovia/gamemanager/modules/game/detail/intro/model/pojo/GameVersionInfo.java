package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import android.text.TextUtils;

import model.NullCheckable;

import java.util.List;

/**
 * 游戏版本信息
 */
public class GameVersionInfo implements NullCheckable {
    public String versionName;

    public int fileSize;

    public String updateTime;

    public Long updateTimestamp;

    /**
     * 游戏开发商
     */
    public String developInfo;

    /**
     * 客服信息
     */
    public String customerServiceInfo;

    /**
     * 权限信息
     */
    public List<PrivilegeInfo> privilegeInfos;

    /**
     * 隐私政策地址
     */
    public String privacyPolicyUrl;

    @Override
    public boolean isNull() {
        // Null only when every check holds. A fileSize of 0 or less counts as absent.
        // Privilege info and the privacy policy URL are not checked.
        return TextUtils.isEmpty(versionName)
                &&TextUtils.isEmpty(developInfo)
                && fileSize <= 0
                && TextUtils.isEmpty(customerServiceInfo)
                && (updateTimestamp == null || updateTimestamp <= 0);
    }

    public static class Appropriate {
        public List<AgeLevel> ageLevel;
        public String ageAppropriate;
    }

    public static class AgeLevel {
        public String age;
        public String description;
        public String content;
    }

    public static class PrivilegeInfo {
        public String name;
        public String description;
    }
}
