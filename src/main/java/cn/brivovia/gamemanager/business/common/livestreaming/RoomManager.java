/*
 * Holds app-wide live room state and wraps the live-room network calls. One instance, created on
 * first use through InstanceHolder, keeps the active and hung rooms, the column, content type,
 * form type and a shared player config, and it follows app foreground and background changes. Most
 * request methods build an Mtop request, run it and hand the outcome to an optional DataCallback.
 * Several of them turn a null success result into a failure. Install and reserve status are read
 * synchronously through the message broker, and actions that need an account go through the
 * account manager's login first.
 */
package cn.brivovia.gamemanager.business.common.livestreaming;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.livestreaming.model.activity.GroupActivityInfo;
import cn.brivovia.gamemanager.business.common.livestreaming.model.activity.LotteryDTO;
import cn.brivovia.gamemanager.business.common.livestreaming.model.live.LiveContentType;
import cn.brivovia.gamemanager.business.common.livestreaming.model.live.LiveFormType;
import cn.brivovia.gamemanager.business.common.livestreaming.model.room.RoomDetail;
import cn.brivovia.gamemanager.business.common.livestreaming.stat.RoomStatUtil;
import cn.brivovia.gamemanager.model.content.live.LiveOptionConfig;
import cn.brivovia.gamemanager.model.content.live.LiveReserveResult;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.message.TopBulletinBoardData;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrirel.videoplayer.api.base.UVideoPlayerConfig;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.lifecycle.ActivityStatusManager2;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.route.RouteRequest;

import account.login2.LoginCallback2;

import app.util.BundleBuilder2;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

import app.live.listener.LiveInfoListener;
import app.live.listener.TextEventListener;

import app.videoplayer.HostAppVideoLoader;

/**
 * 房间管理类
 */
public class RoomManager implements INotify, ActivityStatusManager2.AppStateListener {

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single RoomManager,
     * only on the first call to getInstance2. Class initialization makes that creation
     * thread-safe.
     */
    public static class InstanceHolder {
        private final static RoomManager instance = new RoomManager();

        private InstanceHolder() {
        }

        public static RoomManager getInstance2() {
            return InstanceHolder.instance;
        }
    }

    private static final String RESERVE_LIVE_IN_GROUP = "reserve_group_id_";
    private static final String RESERVE_LIVE_IN_GROUP_START_TIME = "reserve_start_time_group_id_";

    /**
     * Both rooms start as empty RoomDetail objects rather than null. setHangRoom can later replace
     * the hung room with any value, including null.
     */
    private RoomDetail mActiveRoom;
    private RoomDetail mHangRoom;
    private boolean mDataNeed;
    private boolean mAppIsIntoBackground;
    /**
     * A single config object that getLivePlayerConfig reuses and hands out on every call.
     */
    private UVideoPlayerConfig mConfig;
    private List<TextEventListener> mRoomChangeListenerList;

    private List<LiveInfoListener> mLiveChangeListenerList;

    /**
     * Starts empty. The content type starts at LIVE and the form type at NORMAL; they change only
     * through their setters and updateContentType.
     */
    private String mColumn;

    private LiveContentType mContentType;

    private LiveFormType mFormType;

    /**
     * Every caller gets the same instance, so the room and type fields are shared across the whole
     * app.
     */
    public static RoomManager getInstance() {
        return RoomManager.InstanceHolder.getInstance2();
    }

    /**
     * Runs once. It sets the defaults, subscribes to app foreground and background changes, and
     * then runs the message and notification registration steps.
     */
    private RoomManager() {
        mActiveRoom = new RoomDetail();
        mHangRoom = new RoomDetail();
        mDataNeed = true;
        mAppIsIntoBackground = false;
        mConfig = new UVideoPlayerConfig();
        mRoomChangeListenerList = new ArrayList<>();
        mLiveChangeListenerList = new ArrayList<>();
        mColumn = "";
        mContentType = LiveContentType.LIVE;
        mFormType = LiveFormType.NORMAL;
        ActivityStatusManager2.getInstance().addListener(this);
        registerMessage();
        registerNotification();
    }

    /**
     * Builds the scene_context value for reserveGame. For pageSpm "live_lbyy" it gives a JSON
     * object with appSubChannel "app", appScene "live_lbyy" and hidden_popup_window true, with
     * keys in whatever order fastjson emits.
     */
    private String getReserveSceneJson(String pageSpm) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appSubChannel", "app");
        jsonObject.put("appScene", pageSpm);
        jsonObject.put("hidden_popup_window", true);
        return JSON.toJSONString(jsonObject);
    }

    /**
     * 校验是否登陆
     *
     * @return boolean
     */
    public boolean checkLogin() {
        // The account manager is asked on every call, so the result reflects a login made after
        // this instance was created.
        return AccountHelper.getAccountManager().isLogin();
    }



    private void initRoomInfo() {

    }

    private void registerMessage() {

    }

    /**
     * 清理所有的hang窗口
     */
    public void clearAllHangWindow() {
        // Delegates directly to releaseAllHangWindow, so both names have the same effect.
        releaseAllHangWindow();
    }

    /**
     * 获取当前的Room
     */
    public RoomDetail getActiveRoom() {
        return mActiveRoom;
    }

    public String getColumn() {
        return mColumn;
    }

    public LiveContentType getContentType() {
        return mContentType;
    }

    public LiveFormType getFormType() {
        return mFormType;
    }

    /**
     * Synchronous: sends gameId to the install-status handler and reads the boolean "success" from
     * the reply Bundle, so the caller waits for the answer.
     */
    public boolean getGameInstallStatus(int gameId) {
        Bundle params = new Bundle();
        params.putInt("gameId", gameId);
        return MsgBrokerFacade.INSTANCE.sendMessageSync("base_biz_read_install_status", params).getBoolean("success");
    }

    /**
     * Same pattern as getGameInstallStatus but asks the reserve-status handler. needShowLiveAd
     * uses it to decide whether a logged-in user still gets the ad.
     */
    public boolean getGameReserveStatus(int gameId) {
        Bundle params = new Bundle();
        params.putInt("gameId", gameId);
        return MsgBrokerFacade.INSTANCE.sendMessageSync("base_biz_read_reserved_status", params).getBoolean("success");
    }

    /**
     * 获取当前Hang住的Room
     */
    public RoomDetail getHangRoom() {
        return mHangRoom;
    }

    /**
     * Returns the one shared config after resetting these six fields. A caller that changed them
     * gets the defaults back on the next call, while any other field a caller sets stays on the
     * shared object.
     */
    public UVideoPlayerConfig getLivePlayerConfig() {
        mConfig.mClearFrameWhenStop = true;
        mConfig.mNetworkTimeout = 5000;
        mConfig.mNetworkRetryCount = 1;
        mConfig.mMaxBufferDuration = 50000;
        mConfig.mHighBufferDuration = 3000;
        mConfig.mStartBufferDuration = 500;
        return mConfig;
    }

    /**
     * A successful but null response reaches the callback as a failure with an empty error code.
     * Nothing is logged in either branch.
     */
    public void getMessageLives(DataCallback<TopBulletinBoardData> callback) {
        NGRequest.createMtop("mtop.brivovia.csinteract.live.entrance.messageLive").execute(new DataCallback<TopBulletinBoardData>() {
            @Override
            public void onSuccess(TopBulletinBoardData result) {
                if (callback != null) {
                    if (result == null) {
                        callback.onFailure("", "数据为空");
                    } else {
                        callback.onSuccess(result);
                    }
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
     * 获取直播配置信息
     *
     * @param groupId  groupId
     * @param callback 回调
     */
    public void getOptionConfig(long groupId, @Nullable DataCallback<LiveOptionConfig> callback) {
        // Success and failure pass straight through, including a null config on success.
        NGRequest.createMtop("mtop.brivovia.csinteract.live.option")
                .put("groupId", groupId)
                .execute(new DataCallback<LiveOptionConfig>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(LiveOptionConfig data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                });
    }

    /**
     * True if either the active room or the hung room reports live on. A null room counts as not
     * live.
     */
    public boolean isLiving() {
        if ((mActiveRoom != null && mActiveRoom.isLiveOn())
                || (mHangRoom != null && mHangRoom.isLiveOn())) {
            return true;
        }

        return false;
    }

    /**
     * 参与游戏抽奖
     *
     * @param groupActivityId 活动id
     * @param callback        回调
     */
    public void joinLuckyDrawGame(long groupActivityId, @Nullable DataCallback<LotteryDTO> callback) {
        // A null lottery result goes through onFailure, so it is logged and reported with an empty
        // code and the message "can not reserve".
        NGRequest.createMtop("mtop.brivovia.csinteract.group.activity.partakeLottery")
                .put("groupActivityId", groupActivityId)
                .execute(new DataCallback<LotteryDTO>() {
                    @Override
                    public void onSuccess(LotteryDTO lotteryDTO) {
                        if (lotteryDTO != null) {
                            if (callback != null) {
                                callback.onSuccess(lotteryDTO);
                            }
                        } else {
                            onFailure("", "can not reserve");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.log("RoomManager:mtop.brivovia.csinteract.group.activity.partakeLottery->"
                                + errorMessage);
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * 唤起登录
     */
    public void jumpToLogin(String login, @Nullable DataCallback<Boolean> a) {
        // The callback only ever receives onSuccess: true after login succeeds, and false when
        // login fails or is cancelled. It never receives onFailure.
        AccountHelper.getAccountManager().startLogin(RouteRequest.of(login), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                if (a != null) {
                    a.onSuccess(true);
                }
            }

            @Override
            public void onLoginFailed(String ucid, int errCode, String message) {
                if (a != null) {
                    a.onSuccess(false);
                }
            }

            @Override
            public void onLoginCancel() {
                // A cancel also broadcasts msg_login_view_model_cancel before the callback runs,
                // so listeners of that notification hear of it even when no callback is given.
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("msg_login_view_model_cancel"));
                if (a != null) {
                    a.onSuccess(false);
                }
            }
        });
    }

    /**
     * 判断是否需要展示直播广告
     *
     * @return true or false
     */
    public boolean needShowLiveAd(Context context, String liveId, int gameId) {
        //如果直播间处于预约状态

        if (getActiveRoom() != null
                && System.currentTimeMillis() < getActiveRoom().getLiveStartTime()
                && getActiveRoom().getLiveId().equals(liveId)
                && !getActiveRoom().isLiveOn()) {
            // Preheat case: the active room is the requested live, its start time is still in the
            // future and it is not on air, so no ad is shown.
            return false;
        }

        // When the video loader's isShowAd reports true for this live, no ad is shown.
        if (HostAppVideoLoader.getInstance(context).isShowAd(liveId)) {
            return false;
        }

        // Install status is checked before login, so an installed game never gets the ad, even for
        // a logged-out user.
        boolean install = getGameInstallStatus(gameId);
        if (install) {
            return false;
        }

        // 未登录展示广告
        if (!AccountHelper.getAccountManager().isLogin()) {
            // Example: the game is not installed and the user is logged out, so this returns true
            // without asking for reserve status. A logged-in user whose game is already reserved
            // falls through to false below.
            return true;
        }

        if (!getGameReserveStatus(gameId)) {
            return true;
        }

        // Reached only by a logged-in user whose game is not installed but is already reserved.
        return false;
    }

    /**
     * Only records the flag; no room work is paused here.
     */
    @Override
    public void onAppIntoBackground() {
        mAppIsIntoBackground = true;
    }

    @Override
    public void onAppIntoForeground() {
        mAppIsIntoBackground = false;
        // mDataNeed starts true, so each return to the foreground runs initRoomInfo.
        if (mDataNeed) {
            initRoomInfo();
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
    }

    private void registerNotification() {
    }

    public void releaseAllHangWindow() {
        // Broadcasts MSG_FLOAT_PLAYER_HIDE_AND_RELEASE to the framework environment, then asks
        // RoomStatUtil to close all windows it tracks.
        FrameworkManager.getInstance().getEnvironment().sendNotification(new Notification2("MSG_FLOAT_PLAYER_HIDE_AND_RELEASE"));
        RoomStatUtil.INSTANCE.tryCloseAllWindow();
    }

    /**
     * 获取去活动列表信息
     *
     * @param groupId  groupId
     * @param callback 回调
     */
    public void requestGroupActivityListByGroupId(long groupId, List<Integer> types, @Nullable DataCallback<GroupActivityInfo> callback) {
        // types is sent as a list field alongside groupId. A null result on success is forwarded
        // unchanged.
        NGRequest request = NGRequest.createMtop("mtop.brivovia.csinteract.group.activity.getByGroupIdAndTypes");
        request.put("groupId", groupId);
        request.put("types", types);
        request.execute(new DataCallback<GroupActivityInfo>() {

            @Override
            public void onFailure(String errCode, String errMessage) {
                if (callback != null) {
                    callback.onFailure(errCode, errMessage);
                }
                Logger2.log("RoomManager:mtop.brivovia.csinteract.group.activity.getGroupActivityList->"
                        + errMessage);
            }

            @Override
            public void onSuccess(GroupActivityInfo groupActivityInfo) {
                if (callback != null) {
                    callback.onSuccess(groupActivityInfo);
                }
            }
        });
    }

    /**
     * 获取用户最近的一次抽奖信息
     *
     * @param groupId  groupId
     * @param callback 回调
     */
    public void requestLastGroupLuckyDrawStatus(String groupId, DataCallback<LotteryDTO> callback) {
        // callback is used without a null check in both branches, so it must not be null. A null
        // result becomes a failure with an empty code.
        NGRequest request = NGRequest.createMtop("mtop.brivovia.csinteract.group.activity.getLastLotteryInfo");
        request.put("groupId", groupId);
        request.execute(new DataCallback<LotteryDTO>() {

            @Override
            public void onFailure(String errCode, String errMessage) {
                Logger2.log("RoomManager:mtop.brivovia.csinteract.group.activity.getLastLotteryInfo->"
                        + errMessage);
                callback.onFailure(errCode, errMessage);
            }

            @Override
            public void onSuccess(LotteryDTO lotteryDTO) {
                if (lotteryDTO != null) {
                    callback.onSuccess(lotteryDTO);
                } else {
                    callback.onFailure("", "activityItem is null");
                }
            }
        });
    }

    /**
     * 获取游戏信息
     *
     * @param gameId   gameId
     * @param callback 回调
     */
    public void requestLiveGameInfoByGameId(int gameId, @Nullable DataCallback<Game> callback) {
        // showLiveAd calls this once it has decided an ad should be shown.
        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.game.basic.getDetail");
        request.put("gameId", gameId);
        request.execute(new DataCallback<Game>() {

            @Override
            public void onFailure(String errCode, String errMessage) {
                // A request failure or a null game is logged and passed on to the callback.
                Logger2.log("RoomManager:mtop.brivovia.cscore.game.basic.getDetail->"
                        + errMessage);
                if (callback != null) {
                    callback.onFailure(errCode, errMessage);
                }
            }

            @Override
            public void onSuccess(Game game) {
                if (game != null) {
                    if (callback != null) {
                        callback.onSuccess(game);
                    }
                } else {
                    onFailure("", "game is null");
                }
            }
        });
    }

    /**
     * 直播间信息查询
     *
     * @param liveId   liveId
     * @param callback 回调
     */
    public void requestLiveInfoByLiveId(final String liveId, @Nullable DataCallback<LiveRoomDTO> callback) {
        // A start event is logged before the request, so it can be matched by live_id with the
        // fail or success event below.
        BizLogBuilder2.makeTech("room_open_start_tech").setArgs("live_id", liveId).commit();
        NGRequest request = NGRequest.createMtop("mtop.brivovia.csinteract.live.room.get");
        request.put("liveRoomId", liveId);

        request.execute(new DataCallback<LiveRoomDTO>() {

            @Override
            public void onFailure(String errCode, String errMessage) {

                if (callback != null) {
                    callback.onFailure(errCode, errMessage);
                    mActiveRoom = new RoomDetail();
                }
                BizLogBuilder2.makeTech("room_open_fail_tech")
                        .setArgs("live_id", liveId)
                        .setArgs("k1", errCode)
                        .setArgs("error_msg", errMessage)
                        .commit();
            }

            @Override
            public void onSuccess(LiveRoomDTO liveRoomDTO) {
                if (callback != null) {
                    callback.onSuccess(liveRoomDTO);
                }
                // The callback gets the result even when it is null. The success event is logged
                // only for a non-null DTO whose live id is not 0.
                if (liveRoomDTO != null && liveRoomDTO.getLiveId() != 0) {
                    BizLogBuilder2.makeTech("room_open_success_tech").setArgs("live_id", liveRoomDTO.getLiveId()).commit();
                }

            }
        });
    }

    /**
     * 获取用户参加指定抽奖抽奖情况
     *
     * @param groupActivityId groupActivityId
     * @param callback        回调
     */
    public void requestLuckyDrawStatus(long groupActivityId, DataCallback<LotteryDTO> callback) {
        // On failure a toast is shown before the callback runs. callback must not be null, since
        // both branches call it without a check.
        NGRequest request = NGRequest.createMtop("mtop.brivovia.csinteract.group.activity.getLotteryInfo");
        request.put("groupActivityId", groupActivityId);
        request.execute(new DataCallback<LotteryDTO>() {

            @Override
            public void onFailure(String errCode, String errMessage) {
                ToastUtils.showAppShortMessage("获取活动信息失败，请退出重试");
                Logger2.log("RoomManager:mtop.brivovia.csinteract.group.activity.getLotteryInfo->"
                        + errMessage);
                callback.onFailure(errCode, errMessage);

            }

            @Override
            public void onSuccess(LotteryDTO lotteryDTO) {
                if (lotteryDTO != null) {
                    callback.onSuccess(lotteryDTO);
                } else {
                    callback.onFailure("", "activityItem is null");
                }
            }
        });
    }

    /**
     * 预约游戏。
     */
    public void reserveGame(int gameId, Bundle params, @Nullable DataCallback<Boolean> callback) {

        // Copies params so the caller's Bundle is not modified when column_name and
        // download_from_game_detail are added.
        Bundle fromStateInfo = new Bundle(params);
        fromStateInfo.putString("column_name", "live");
        fromStateInfo.putBoolean("download_from_game_detail", false);

        // The message payload holds gameId, the scene JSON for page live_lbyy and the copied stat
        // bundle nested under from_stat_info_bundle.
        Bundle bundleParams = new BundleBuilder2()
                .putInt("gameId", gameId)
                .putString("scene_context", getReserveSceneJson("live_lbyy"))
                .putBundle("from_stat_info_bundle", fromStateInfo)
                .build();
        // Shared by both paths below. A missing result flag reads as false, so the callback gets
        // false rather than an error.
        IResultListener b = new IResultListener() {
            @Override
            public void onResult(Bundle result) {
                boolean isReserve = result.getBoolean("bundle_key_reserve_result_success", false);
                if (callback != null) {
                    callback.onSuccess(isReserve);
                }
            }
        };
        // A logged-out user is sent to login first, and the reserve message goes out only after
        // login succeeds. On cancel or failure nothing is sent and the callback is never called.
        if (checkLogin()) {
            MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_reserve_game_intent", bundleParams, b);
        } else {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("live"), new LoginCallback2() {
                @Override
                public void onLoginSucceed() {
                    MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_reserve_game_intent", bundleParams, b);

                }

                @Override
                public void onLoginCancel() {
                }

                @Override
                public void onLoginFailed(String ucid, int errCode, String message) {
                }
            });
        }
    }


    /**
     * 预约直播间
     *
     * @param liveId   liveId
     * @param callback 回调
     */
    public void reserveLive(String liveId, @Nullable DataCallback<Boolean> callback) {
        // cancel is fixed to false, so this only creates a reservation. The callback receives the
        // server's isResult flag, and a null response is logged and reported as a failure.
        NGRequest request = NGRequest.createMtop("mtop.ningame.cscore.live.reserve");
        request.put("liveId", liveId);
        request.put("cancel", false);
        request.execute(new DataCallback<LiveReserveResult>() {
            @Override
            public void onSuccess(LiveReserveResult liveReserveResult) {
                if (liveReserveResult != null) {
                    if (callback != null) {
                        callback.onSuccess(liveReserveResult.isResult());
                    }
                } else {
                    onFailure("", "can not reserve");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.log("RoomManager:mtop.ningame.cscore.live.reserve->"
                        + errorMessage);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    public void setColumn(String column) {
        mColumn = column;
    }

    public void setContentType(LiveContentType type) {
        mContentType = type;
    }

    /**
     * 手动设置直播间形态
     *
     * @param type type
     */
    public void setFormType(LiveFormType type) {
        mFormType = type;
    }

    /**
     * Replaces the hung room that isLiving also checks. Null is accepted.
     */
    public void setHangRoom(RoomDetail room) {
        mHangRoom = room;
    }

    /**
     * 显示广告
     * 去请求广告内容
     *
     * @param callback 回调
     */
    public void showLiveAd(Context context, String liveId, int gameId, @Nullable DataCallback<Game> callback) {

        // When no ad applies, the callback gets a failure with code "0" and an empty message
        // instead of a game.
        if (needShowLiveAd(context, liveId, gameId)) {
            requestLiveGameInfoByGameId(gameId, callback);
        } else {
            if (callback != null) {
                callback.onFailure("0", "");
            }
        }
    }


    /**
     * 更新当前直播类型
     * 根据直播间信息
     *
     * @param room room
     */
    public void updateContentType(RoomDetail room) {
        // Null leaves the content type unchanged. Notice takes precedence over playback, so a room
        // reporting both becomes PREHEAT, and a room reporting neither becomes LIVE.
        if (room == null) {
            return;
        }
        if (room.isLiveNotice()) {
            setContentType(LiveContentType.PREHEAT);
        } else if (room.isPlayBack()) {
            setContentType(LiveContentType.PLAYBACK);
        } else {
            setContentType(LiveContentType.LIVE);
        }
    }


}
