/*
 * Holds one cached UserCenterInfo for the process in a lazily created singleton. Readers get the
 * cache, and an empty cache with a logged-in account starts a network fetch. The fetch callback,
 * full replacement and field-wise merge all overwrite that cache and send a framework
 * notification. Fetch success sends user_center_user_info_change, while updateUserCenterInfo and
 * mergeUserCenterInfo send user_center_get_user_info_complete.
 */
package cn.brivovia.gamemanager.modules.main.home.mine;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserCenterInfo;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserInfo;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserLevelInfo;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserMemberInfo;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserPrivilegeInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * @deprecated 用户中心相关信息管理
 */
@Deprecated
public class UserCenterInfoManager {
    /**
     * 用户中心 用户信息，只在内部更新，对外只读
     */
    private UserCenterInfo userCenterInfo;

    /***************采用单例实现***************/
    private static volatile UserCenterInfoManager instance;

    private UserCenterInfoManager() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static UserCenterInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterInfoManager.class) {
                if (instance == null) {
                    instance = new UserCenterInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the cache is empty, the value returned is whatever is cached once the request has been
     * started, so callers must handle null and wait for the notification.
     */
    public UserCenterInfo getUserCenterInfoOrFetch() {
        if (userCenterInfo != null) {
            return userCenterInfo;
        }
        if (AccountHelper.getAccountManager().isLogin()) {
            if (userCenterInfo == null) {
                requestUserCenterInfo(AccountHelper.getAccountManager().getUcid());
            }
        }
        return userCenterInfo;
    }

    public boolean isMemberActive() {
        int status = 0;
        UserCenterInfo info = userCenterInfo;
        if (info != null && info.userMemberInfo != null) {
            status = info.userMemberInfo.status;
        }
        // Only member status 1 counts as active; missing info or member info defaults to 0 and
        // gives false.
        return status == 1;
    }

    /**
     * 本地测试用假数据
     */

    public void fillTestData() {
        // Replaces the whole cache with fixed values and sends no notification.
        userCenterInfo = new UserCenterInfo();

        UserInfo userInfo = new UserInfo();
        userInfo.userName = "测试用户";
        userInfo.userNameAuditStatus = 1;
        userInfo.customAvatar = "http://image.example/o/app/g/2015/11/8/11320786.png;;3,180x180";
        userInfo.originalAvatar = "http://image.example/o/app/g/2015/11/8/11320786.png;;3,180x180";
        userInfo.sign = "hehe";
        userInfo.gender = 2;
        userCenterInfo.userInfo = userInfo;

        UserLevelInfo levelInfo = new UserLevelInfo();
        levelInfo.level = 2;
        levelInfo.exp = 80;
        levelInfo.levelName = "lv7";
        levelInfo.levelDescUrl = "http://www.baidu.com";
        userCenterInfo.userLevelInfo = levelInfo;

        UserMemberInfo userMemberInfo = new UserMemberInfo();
        userMemberInfo.grade = 2;
        userMemberInfo.status = 1;
        userMemberInfo.url = "http://www.baidu.com";
        userCenterInfo.userMemberInfo = userMemberInfo;

        UserPrivilegeInfo userPrivilegeInfo = new UserPrivilegeInfo();
        userPrivilegeInfo.level = 2;
        userPrivilegeInfo.privilegeId = 2;
        userPrivilegeInfo.privilegeName = "hehe";
        userCenterInfo.userPrivilegeInfo = userPrivilegeInfo;

        UserHonor houna = new UserHonor();
        houna.honorTitle = "游戏专家";
        houna.certificateType = 1;
        houna.certificateDescUrl = "http://www.baidu.com";
        UserHonor honorb = new UserHonor();
        honorb.honorTitle = "鉴定师";
        honorb.certificateType = 1;
        honorb.certificateDescUrl = "http://www.baidu.com";
        UserHonor honorc = new UserHonor();
        honorc.honorTitle = "鉴定师";
        honorc.certificateType = 2;
        honorc.certificateDescUrl = "http://www.baidu.com";
        List<UserHonor> honors = new ArrayList<>();
        honors.add(houna);
        honors.add(honorb);
        honors.add(honorc);
        userCenterInfo.honorInfos = honors;
    }

    /**
     * 从服务器获取用户中心信息
     */

    public void requestUserCenterInfo(long ucid) {
        // The request carries only the account ucid; the response is typed as UserCenterInfo by
        // the callback.
        NGRequest request = new NGRequest("mtop.brivovia.cscore.userHome.getSimpleUserInfo");
        request.put("ucid", ucid);
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<UserCenterInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure the cache is left unchanged and only a log line is written.
                Logger2.error("onFailure mtop.brivovia.cscore.userHome.getSimpleUserInfo" + errorMessage + errorCode);
            }

            @Override
            public void onSuccess(UserCenterInfo data) {
                // An equal response keeps the old object and sends no notification, so repeated
                // fetches of unchanged data stay quiet.
                if (userCenterInfo == null || !userCenterInfo.equals(data)) {
                    userCenterInfo = data;
                    FrameworkManager.getInstance().getEnvironment()
                            .sendNotification(Notification2.make("user_center_user_info_change"));
                }
            }
        });
    }

    /**
     * 更新用户中心相关数据
     */
    public void updateUserCenterInfo(UserCenterInfo userCenterInfo) {
        // Replaces the cache unconditionally, including with null, and always notifies.
        this.userCenterInfo = userCenterInfo;
        FrameworkManager.getInstance().getEnvironment()
                .sendNotification(Notification2.make("user_center_get_user_info_complete"));
    }


    /**
     * 更新用户中心相关数据
     * <p>
     * 不是全量更新，仅用非空字段覆盖旧数据，为空的字段沿用旧数据，并打印日志。
     */
    public void mergeUserCenterInfo(UserCenterInfo ucInfo) {
        if (ucInfo == null) {
            return;
        }
        // May start a fetch; if the cache was empty, old stays null and ucInfo becomes the cache
        // whole.
        UserCenterInfo oldUserCenterInfo = getUserCenterInfoOrFetch();
        // 数据未变化，直接返回
        if (oldUserCenterInfo != null && oldUserCenterInfo.equals(ucInfo)) {
            return;
        }

        // Non-null fields of ucInfo overwrite the cached object in place, so holders of that
        // object see the changes.
        if (oldUserCenterInfo != null) {

            // 用户信息
            if (ucInfo.userInfo != null) {
                oldUserCenterInfo.userInfo = ucInfo.userInfo;
            }

            // 等级信息
            if (ucInfo.userLevelInfo != null) {
                mergeLevelInfo(oldUserCenterInfo.userLevelInfo, ucInfo.userLevelInfo);
                oldUserCenterInfo.userLevelInfo = ucInfo.userLevelInfo;
            }

            // 会员信息
            if (ucInfo.userMemberInfo != null) {
                oldUserCenterInfo.userMemberInfo = ucInfo.userMemberInfo;
            }

            // 特权信息
            if (ucInfo.userPrivilegeInfo != null) {
                oldUserCenterInfo.userPrivilegeInfo = ucInfo.userPrivilegeInfo;
            }

            // 荣誉信息
            if (ucInfo.honorInfos != null && !ucInfo.honorInfos.isEmpty()) {
                oldUserCenterInfo.honorInfos = ucInfo.honorInfos;
            }

            // The merged old object, not the incoming one, becomes the cache.
            ucInfo = oldUserCenterInfo;
        }
        this.userCenterInfo = ucInfo;

        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("user_center_get_user_info_complete"));
        Logger2.info("UserCenter### update info: " + (userCenterInfo.userInfo != null ? userCenterInfo.userInfo.toString() : ""));
    }

    private void mergeLevelInfo(UserLevelInfo oldUserCenterInfo, UserLevelInfo ucInfo) {

    }


}
