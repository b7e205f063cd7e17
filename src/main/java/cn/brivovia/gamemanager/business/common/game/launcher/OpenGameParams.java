/*
 * Holds the inputs and running state of one game launch, shared by the launch handlers and the
 * stat reporter. The constructor takes the account, game identity, taskId, support type and stat
 * map. Later steps fill in gameVer, sdkAccount, smsIdentifyResult and the OpenGameState fields,
 * partly through the update methods. resetProcessParams clears those step results but keeps
 * identity and taskId, so the same object can go through a chain again.
 */
package cn.brivovia.gamemanager.business.common.game.launcher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

import log.Logger2;
import app.prefs2.SdkEnvironment;

@Keep
public class OpenGameParams {

    /**
     * Codes for supportStartType; LaunchStatReporter.whiteListName maps each of these five to a
     * report label.
     */
    public static final int TYPE_BOTH_SUPPORT = 3;
    public static final int TYPE_NOT_SUPPORT_SWITCH = 0;
    public static final int TYPE_SUPPORT_COLD_SWITCH = 2;
    public static final int TYPE_SUPPORT_HOT_SWITCH = 1;
    public static final int TYPE_SUPPORT_V3_COLD_SWITCH = 4;
    public String gameVer;

    /**
     * Starts non-null; updateLaunchMode and updateUcidState recreate it if the field has been set
     * to null.
     */
    public OpenGameState openGameState = new OpenGameState();

    public SdkAccount sdkAccount;
    public SmsIdentifyResult smsIdentifyResult;
    public long startTime;//启动开始时刻
    public boolean isSandbox = false; //沙箱

    public boolean checkSwitch = false;


    /**
     * Shorter form that passes checkSwitch as false.
     */
    public OpenGameParams(String nickName, long ucid, String accountId, String avatarUrl, int gameId, String gameName, String pkgName, String taskId, int supportStartType, Bundle extra, Map<String, String> statMap) {
        this(nickName, ucid, accountId, avatarUrl, gameId, gameName, pkgName, taskId, supportStartType, extra, statMap, false);
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing OpenGameParams, as in the new
     * OpenGameState() calls in this class.
     */
    @Keep
    public class OpenGameState {
        public static final int LAUNCH_MODE_V_0 = 0; // 不支持热启动和V1的冷切
        public static final int LAUNCH_MODE_V_1_COLD_SWITCH = 1; // 切换启动
        public static final int LAUNCH_MODE_V_2_HOT_SWITCH = 2;// 热启动
        public static final int LAUNCH_MODE_V_3_COLD_SWITCH = 4; // v3支持的冷切换
        public static final int LAUNCH_MODE_V_NONE = 3; // 热启动+V1的冷切
        public static final int UCID_STATE_DIFFERENT = 1; // ucid不一致
        public static final int UCID_STATE_SAME = 0; // ucid相同
        public static final int UCID_STATE_SDK_UNLOGIN = 2; // 游戏内未登录cp帐号
        public boolean isSupportCpAccSwitch;  //是否支持cp帐号切换
        /**
         * Set through updateLaunchMode, which logs the old and new value; the LAUNCH_MODE
         * constants above give its codes.
         */
        public int launchMode;
        public boolean needCheckSmsIdentity;//是否需要校验短信认证
        /**
         * Set through updateUcidState; the UCID_STATE constants above give its codes.
         */
        public int ucidState;
        public String vCode;

        /**
         * A null or empty vCode counts as invalid.
         */
        public boolean isVcodeValid() {
            return !TextUtils.isEmpty(vCode);
        }
    }

    /**
     * Also an inner class; updateSdkAccount creates it on first use, and isSdkAccountValid only
     * checks that it exists.
     */
    @Keep
    public class SdkAccount {
        public String sdkAccountId;
        public String sdkAvatarUrl;
        public String sdkBrand;
        public String sdkNickName;
        public long sdkUcid;
    }

    /**
     * Static, so it can be built without an OpenGameParams. OpenGameLauncher.runSmsIdentifySteps
     * runs only when this is set on params.
     */
    @Keep
    public static class SmsIdentifyResult {
        public String errCode;
        public String errMsg;
        public String identifyTicket;
        public boolean identifyResult;

        @Keep
        public SmsIdentifyResult(String ticket, boolean result, String errCode, String errMsg) {
            this.identifyTicket = ticket;
            this.identifyResult = result;
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }

    public String accountId;
    public String avatarUrl;
    public Bundle extra;
    public int gameId;
    public String gameName;
    public String nickName;
    public String pkgName;
    public String taskId;
    public int supportStartType; //是否支持拉起
    public Map<String, String> statMap;
    public long ucid;

    public OpenGameParams(String nickName, long ucid, String accountId, String avatarUrl, int gameId, String gameName, String pkgName, String taskId, int supportStartType, Bundle extra, Map<String, String> stat, boolean checkSwitch) {
        this.nickName = nickName;
        this.ucid = ucid;
        this.accountId = accountId;
        this.avatarUrl = avatarUrl;
        this.gameId = gameId;
        this.gameName = gameName;
        this.pkgName = pkgName;
        this.taskId = taskId;
        this.supportStartType = supportStartType;
        this.extra = extra;
        this.checkSwitch = checkSwitch;
        this.statMap = stat;
        // A null stat map is replaced with an empty one, so statMap is never null right after
        // construction.
        if(stat == null) {
            this.statMap = new HashMap<>(5);
        }
    }

    public Context getApplicationContext() {
        return SdkEnvironment.getInstance().getApplication();
    }

    public boolean isSdkAccountValid() {
        return this.sdkAccount != null;
    }

    /**
     * Clears only the per-launch results; account, game fields, taskId, startTime, statMap and
     * checkSwitch stay as they were.
     */
    public void resetProcessParams() {
        //启动相关
        this.gameVer = null;
        this.openGameState = new OpenGameState();
        this.sdkAccount = null;
        this.smsIdentifyResult = null;
    }

    /**
     * Recreates the state object if it was cleared, then logs the old and new mode before
     * overwriting.
     */
    public void updateLaunchMode(int launchMode) {
        if (openGameState == null) {
            openGameState = new OpenGameState();
        }
        Logger2.log("" + openGameState.launchMode + "" + launchMode);
        openGameState.launchMode = launchMode;
    }

    /**
     * Reuses an existing SdkAccount but overwrites all five fields, so no value from an earlier
     * call survives.
     */
    public void updateSdkAccount(long sdkUcid, String sdkAccountId, String sdkNickName, String sdkAvatarUrl, String sdkBrand) {
        if (this.sdkAccount == null) {
            this.sdkAccount = new SdkAccount();
        }
        sdkAccount.sdkUcid = sdkUcid;
        sdkAccount.sdkAccountId = sdkAccountId;
        sdkAccount.sdkNickName = sdkNickName;
        sdkAccount.sdkAvatarUrl = sdkAvatarUrl;
        sdkAccount.sdkBrand = sdkBrand;
    }

    /**
     * Same null guard and logging as updateLaunchMode, applied to the ucid comparison state.
     */
    public void updateUcidState(int ucidState) {
        if (openGameState == null) {
            openGameState = new OpenGameState();
        }
        Logger2.log("" + openGameState.ucidState + "" + ucidState);
        openGameState.ucidState = ucidState;
    }

}
