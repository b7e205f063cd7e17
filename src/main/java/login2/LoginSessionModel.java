/*
 * Holds the current login session in memory and mirrors it as one JSON string under a single key
 * in the given KeyValueStore. The update methods change fields and then call saveSessionToCache,
 * which writes the JSON only while a service ticket is present and otherwise removes the stored
 * entry. The refresh methods reload fields from that JSON before returning, and clearSession
 * resets most fields and deletes the entry.
 */
package login2;

import android.text.TextUtils;

import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogFacade;
import sdk.core.KeyValueStore;

public class LoginSessionModel {

    private static final String TAG = "LoginSessionModel#";
    /**
     * All persisted session fields live together under this one key, so a remove or overwrite
     * affects the whole session at once.
     */
    private static final String SESSION_KEY = "ac_login_session_disk_key";

    /**
     * 客户端唯一标识
     */
    private long localId = 0L;

    private int stType = 0;

    /**
     * 默认是 0
     */
    private int elevatePermission = 0;

    private String serviceTicket;

    /**
     * 用户Ucid
     */
    private long ucid = 0L;

    /**
     * 缓存前一次Ucid, 方便比较
     */
    private long previousUcid = 0L;

    /**
     * 备份的 localId
     */
    private long cachedLocalId = 0L;

    /**
     * 最后一次 ST 自动登录时间
     */
    private long lastStAutoLoginTime;

    /**
     * 最后一次登录成功时间
     */
    private long lastLoginSuccessTime;

    private String loginType;

    private KeyValueStore cache;

    /**
     * The constructor loads nothing, so fields stay at their defaults until a refresh or update
     * method runs.
     */
    public LoginSessionModel(KeyValueStore cache) {
        this.cache = cache;
    }

    /**
     * 清除 Session 中的 ServiceTicket 等缓存信息
     *
     * @return true 清除成功，false 失败
     */
    private boolean clearSessionCache() {
        boolean result = cache.remove(SESSION_KEY);
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "clearSessionCache result:" + result);
        }
        return result;
    }

    private void readSessionFromCache() {
        // The empty default makes the JSONObject constructor throw, which the catch swallows,
        // leaving all fields unchanged when nothing is stored.
        String jsonString = cache.getString(SESSION_KEY, "");
        try {
            JSONObject object = new JSONObject(jsonString);
            // Missing keys fall back to an empty string or 0; these key names must match those
            // written in saveSessionToCache, including "mLastLoginSuccessTime".
            this.serviceTicket = object.optString("service_ticket");;
            this.lastStAutoLoginTime = object.optLong("last_st_auto_login_time");
            this.lastLoginSuccessTime = object.optLong("mLastLoginSuccessTime");
            this.localId = object.optLong("localId");
            this.stType = object.optInt("stType", 0);
            this.elevatePermission = object.optInt("elevatePermission", 0);
            this.ucid = object.optLong("ucid");
            this.loginType = object.optString("login_type");
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "readSessionFromCache result: ucid:" + this.ucid + " , login_type:" + this.loginType);
            }
        } catch (Exception e) {
            // 缓存为空或格式错误时忽略
        }
    }

    private void saveSessionToCache() {
        if (!TextUtils.isEmpty(serviceTicket)) {
            // 只有存在ST的情况才需要持久化保存
            JSONObject object = new JSONObject();
            try {
                object.put("service_ticket", serviceTicket);
                object.put("localId", localId);
                object.put("stType", stType);
                object.put("elevatePermission", elevatePermission);
                object.put("ucid", ucid);
                object.put("last_st_auto_login_time", lastStAutoLoginTime);
                object.put("mLastLoginSuccessTime", lastLoginSuccessTime);
                object.put("login_type", loginType);
                boolean result = cache.putString(SESSION_KEY, String.valueOf(object));
                if (LogFacade.isLoggable()) {
                    // Just debug log
                    LogFacade.debug(TAG, "saveSessionToCache result:" + result + " , ucid:" + ucid);
                }
            } catch (JSONException e) {
                // Just debug log
                if (LogFacade.isLoggable()) {
                    LogFacade.info(TAG, "saveSessionToCache failed:" + e);
                }
            }
        } else {
            // 没有 ST 时清除缓存数据
            clearSessionCache();
        }
    }

    public boolean clearSession() {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "clearSession");
        }

        this.serviceTicket = null;
        this.localId = 0L;
        this.stType = 0;
        this.elevatePermission = 0;
        this.ucid = 0L;
        this.lastStAutoLoginTime = 0L;
        this.lastLoginSuccessTime = 0L;

        // The result is that of the store's remove, so false means the persisted entry stayed even
        // though the in-memory fields are already reset.
        return clearSessionCache();
    }

    public long getLastStAutoLoginTime() {
        return lastStAutoLoginTime;
    }

    public LoginInfo toLoginInfo() {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.localId = localId;
        loginInfo.stType = stType;
        loginInfo.elevatePermission = elevatePermission;
        loginInfo.ucid = ucid;
        loginInfo.serviceTicket = serviceTicket;
        loginInfo.loginType = LoginType.toLoginType(loginType);
        return loginInfo;
    }

    public String getServiceTicket() {
        return this.serviceTicket;
    }

    public long getUcid() {
        return this.ucid;
    }

    /**
     * Reloads all persisted fields, not just the ticket, before returning it.
     */
    public String refreshServiceTicket() {
        readSessionFromCache();
        return this.serviceTicket;
    }

    /**
     * Example: with ucid 100, updateSessionFields with ucid 200 sets previousUcid 100 and ucid
     * 200, so this returns true; updateSession2 sets both to the same value, so it returns false
     * right after.
     */
    public boolean hasUcidChanged() {
        return this.previousUcid != this.ucid;
    }

    public boolean hasServiceTicket() {
        return !TextUtils.isEmpty(serviceTicket);
    }

    public LoginInfo refreshLoginInfo() {
        readSessionFromCache();
        return toLoginInfo();
    }

    public void updateSession2(LoginInfo loginInfo) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "updateSession(LoginInfo) - ucid: " + loginInfo.ucid);
        }

        this.localId = loginInfo.localId;
        this.stType = loginInfo.getStType();
        this.elevatePermission = loginInfo.getElevatePermission();
        this.ucid = loginInfo.ucid;
        this.serviceTicket = loginInfo.serviceTicket;
        this.loginType = loginInfo.loginType.typeName();
        // The success time comes from the local clock, not from loginInfo.
        this.lastLoginSuccessTime = System.currentTimeMillis();
        this.previousUcid = this.ucid;
        saveSessionToCache();
    }

    public void updateSessionFields(final String serviceTicket,
        final long localId,
        final long ucid,
        final long lastStAutoLoginTime) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "updateSession - ucid: " + ucid);
        }

        // An empty or null argument keeps the current ticket, so this method cannot clear it;
        // clearSession does that.
        if (!TextUtils.isEmpty(serviceTicket)) {
            this.serviceTicket = serviceTicket;
        }

        // Only a positive ucid replaces the current one, and the old value moves into previousUcid
        // first so hasUcidChanged can compare them; localId below follows the same positive-only
        // rule.
        if (ucid > 0L) {
            this.previousUcid = this.ucid;
            this.ucid = ucid;
        }

        if (localId > 0L) {
            this.cachedLocalId = localId; // 备份一个Local Id
            this.localId = localId;
        }

        // Unlike the other arguments, this time is written unconditionally, so passing 0 resets
        // it.
        this.lastStAutoLoginTime = lastStAutoLoginTime;

        // If no ticket was ever set and none is passed here, this removes the stored session
        // instead of writing one.
        saveSessionToCache();
    }
}
