/*
 * Process-wide cache of the signed-in user's profile. The singleton's constructor registers for
 * account-status and user-center notifications. A login or a user-center update fetches info for
 * the current account ucid, and a logout clears the cache. Each change to the cached user, through
 * a setter or a successful fetch, sends NOTIFY_USERINFO_HAS_CHANGED so that listeners can re-read
 * getUserInfo. getSimpleUserInfo and updateUserBasicInfo are separate network calls that leave the
 * cache as it is.
 */
package cn.brivovia.gamemanager.business.common.user;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHomeSimpleInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

public class UserModel implements INotify {

    public static final String GET_USERINFO = "mtop.brivovia.cscore.userHome.getSimpleUserInfo";
    public static final String NOTIFY_USERINFO_HAS_CHANGED = "notify_userinfo_has_changed";
    private User mUser;

    /**
     * The holder class is initialised on first access, and the JVM runs that initialisation once,
     * so the constructor and its notification registration also run once.
     */
    public static class InstanceHolder {
        private static final UserModel INSTANCE = new UserModel();

        private InstanceHolder() {
        }

        public static UserModel get() {
            return INSTANCE;
        }
    }

    public static UserModel getInstance() {
        return InstanceHolder.get();
    }

    private UserModel() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("usercenter_get_new_info", this);
    }

    /**
     * Calls the basic-info API for any ucid and hands the callback straight to the network layer;
     * the result is not cached.
     */
    public void getSimpleUserInfo(long ucid, DataCallback<User> callback) {
        NGRequest request = new NGRequest()
                .setApiName("mtop.brivovia.cscore.userHome.getBasicUserInfo")
                .put("ucid", ucid);
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }

    @Override
    public void onNotify(Notification2 notification2) {
        if ("base_biz_account_status_change".equals(notification2.name)) {
            // 登录和退出
            Bundle bundle = notification2.bundle;
            String status = bundle.getString("account_status");
            // Statuses are compared as enum names, and statuses other than these two are ignored.
            // The login fetch passes no callback and relies on the change notification to inform
            // listeners.
            if (AccountCommonConst.Status.LOGINED.toString().equals(status)) {
                // 登录
                UserModel.getInstance().requestUserCenterInfo(AccountHelper.getAccountManager().getUcid(), null);
            } else if (AccountCommonConst.Status.UNLOGINED.toString().equals(status)) {
                // 退出登录
                UserModel.getInstance().setUserCenterInfo(null);
            }
        }
        // Kept separate from the branch above; the names differ, so at most one of the two
        // branches runs per notification.
        if ("usercenter_get_new_info".equals(notification2.name)) {
            // 更新用户信息
            UserModel.getInstance().requestUserCenterInfo(AccountHelper.getAccountManager().getUcid(), null);
        }
    }

    public User getUserInfo() {
        return mUser;
    }

    /**
     * Cache-first lookup: a cached user is returned synchronously whatever ucid is passed, and
     * only an empty cache triggers a fetch. A null callback with a cached user does nothing.
     */
    public void getUserInfo(long ucid, DataCallback<User> callback) {
        User user = this.mUser;
        if (user == null) {
            requestUserCenterInfo(ucid, callback);
        } else if (callback != null) {
            callback.onSuccess(user);
        }
    }

    public void requestUserCenterInfo(long ucid, final DataCallback<User> callback) {
        NGRequest ngRequest = new NGRequest(GET_USERINFO);
        ngRequest.put("ucid", ucid);
        NGNetwork.getInstance().asyncMtopCall(ngRequest, new DataCallback<UserHomeSimpleInfo>() {

            @Override
            public void onSuccess(UserHomeSimpleInfo userHomeSimpleInfo) {
                // A response with no user is routed to onFailure with code 100, so callers see a
                // failure instead of a success carrying null.
                if (userHomeSimpleInfo != null && userHomeSimpleInfo.user != null) {
                    mUser = userHomeSimpleInfo.user;
                    // The level info arrives alongside the user, so it is copied onto the cached
                    // object, which is the same object the callback receives.
                    mUser.levelInfo = userHomeSimpleInfo.levelInfo;
                    if (callback != null) {
                        callback.onSuccess(userHomeSimpleInfo.user);
                    }
                    // The change notification is sent after the callback has run.
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(UserModel.NOTIFY_USERINFO_HAS_CHANGED));
                } else {
                    onFailure("100", "服务端返回数据为空");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Does nothing when no user is cached; it updates only the local copy and sends a
     * notification, with no network call.
     */
    public void setNickName(String newNickName) {
        if (mUser != null) {
            mUser.nickName = newNickName;
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(UserModel.NOTIFY_USERINFO_HAS_CHANGED));
        }
    }

    /**
     * 修改用户头像
     *
     * @param avatarurl 新的用户头像地址
     */
    public void setUserAvatarurl(String avatarurl) {
        if (mUser != null) {
            mUser.avatarUrl = avatarurl;
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(UserModel.NOTIFY_USERINFO_HAS_CHANGED));
        }
    }

    /**
     * Accepts null, as the logout path uses, and sends the change notification in every case.
     */
    public void setUserCenterInfo(User message) {
        mUser = message;
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(UserModel.NOTIFY_USERINFO_HAS_CHANGED));
    }

    /**
     * Sends the profile fields to the update API and passes the callback through; the cached user
     * is not changed.
     */
    public void updateUserBasicInfo(int sex, String birthday, int provinceId, int cityId, DataCallback<Object> callback) {
        NGRequest.createMtop("mtop.brivovia.nc.user.basic.updateUserInfo")
                .put("gender", sex)
                .put("birthday", birthday)
                .put("provinceId", provinceId)
                .put("cityId", cityId)
                .execute(callback);
    }
}
