/*
 * Turns lottery responses from RoomManager into LuckDrawData and posts it on LiveData for the
 * live-room lucky-draw panel. Three request entry points, showLuckyDraw, showJoinedLuckyDraw and
 * requestLastGroupLuckyDrawStatus, each call RoomManager and pass a usable response to
 * processLotteryData, which fills a LuckDrawData and posts it. showLuckyDraw also publishes
 * loading and error states, each paired with the full-screen flag. The "room_show_luck_draw"
 * framework notification is registered in the constructor and unregistered in onCleared; when it
 * arrives it triggers showLuckyDraw. Flags in key-value storage record per activity whether a
 * result was shown, and per account and activity whether the user joined.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import log.Logger2;
import app.prefs2.SdkEnvironment;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.livestreaming.RoomManager;
import cn.brivovia.gamemanager.business.common.livestreaming.model.activity.GroupActivityItem;
import cn.brivovia.gamemanager.business.common.livestreaming.model.activity.LotteryDTO;
import cn.brivovia.gamemanager.business.common.livestreaming.model.activity.PrizeDTO;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.viewmodel.BaseViewModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.videoloader.utils.LuckDrawData;
import cn.brivovia.library.videoloader.utils.PrizeItem;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import java.util.ArrayList;
import java.util.List;

public class LuckyDrawViewModel extends BaseViewModel implements INotify {
    /**
     * Key prefix for the "result shown" flag, followed by the activity id alone, e.g. activity 42
     * gives "show_group_activity_id_42".
     */
    private static final String SHOW_LUCK_DRAW = "show_group_activity_id_";

    /**
     * Key prefix for the "joined" flag, followed by ucid + "_" + activity id, e.g. ucid 7 and
     * activity 42 give "join_group_activity_id_7_42".
     */
    private static final String JOINED_LUCK_DRAW = "join_group_activity_id_";

    /**
     * Filled only by processLotteryData through postValue, so it may be called from request
     * callbacks off the main thread.
     */
    private MutableLiveData<LuckDrawData> mutableLuckDrawData = new MutableLiveData<>();
    /**
     * Pairs a content state with the full-screen flag; written with setValue, which LiveData
     * requires on the main thread.
     */
    private MutableLiveData<Pair<NGStateView.ContentState, Boolean>> mutableLuckDrawStateData = new MutableLiveData<>();
    /**
     * Receives the raw response, but only when it carries a group activity.
     */
    private MutableLiveData<LotteryDTO> mutableActivityLotteryData = new MutableLiveData<>();

    public LuckyDrawViewModel() {
        // Registration starts at construction; onCleared undoes it through removeNotification.
        addNotification();
    }

    private void addNotification() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("room_show_luck_draw", this);
    }

    /**
     * Builds one LuckDrawData from the response: group activity fields first, then overrides from
     * the first prize entry, then the per-user lottery status.
     */
    private void processLotteryData(LotteryDTO lotteryDTO, boolean isFullScreen) {
        LuckDrawData luckDrawData = new LuckDrawData();
        // Set before the null check, so a null response still posts a LuckDrawData carrying only
        // this flag.
        luckDrawData.setFullScreen(isFullScreen);
        if (lotteryDTO != null) {
            if (lotteryDTO.getGroupActivity() != null) {
                if (mutableActivityLotteryData != null) {
                    mutableActivityLotteryData.postValue(lotteryDTO);
                }

                // The lottery id is used both as live id, with null replaced by "", and unchanged
                // as lottery id.
                luckDrawData.setLiveId(lotteryDTO.getGroupActivity().getLotteryId() != null ? lotteryDTO.getGroupActivity().getLotteryId() : "");
                luckDrawData.setActivityId(lotteryDTO.getGroupActivity().getId());
                luckDrawData.setLotteryId(lotteryDTO.getGroupActivity().getLotteryId());
                luckDrawData.setLuckyIconUrl(lotteryDTO.getGroupActivity().getActivityImgUrl());
                luckDrawData.setTitle(lotteryDTO.getGroupActivity().getTitle());
                luckDrawData.setHitPrizeList(lotteryDTO.getHitPrizeList());
                if (lotteryDTO.getPrizeItems() != null) {
                    // Prize items are grouped into pages of two for display.
                    luckDrawData.setPrizeItems(splitList(lotteryDTO.getPrizeItems()));
                }
                // An empty or non-numeric game id becomes 0, e.g. "abc" fails parseInt and falls
                // back to 0.
                if (!TextUtils.isEmpty(lotteryDTO.getGroupActivity().getGameId())) {
                    try {
                        luckDrawData.setGameId(Integer.parseInt(lotteryDTO.getGroupActivity().getGameId()));
                    } catch (Exception e) {
                        luckDrawData.setGameId(0);
                    }
                } else {
                    luckDrawData.setGameId(0);
                }
                // The description prefers the prize info and uses the subtitle when the prize info
                // is empty.
                if (!TextUtils.isEmpty(lotteryDTO.getGroupActivity().getPrizeInfo())) {
                    luckDrawData.setDesc(lotteryDTO.getGroupActivity().getPrizeInfo());
                } else {
                    luckDrawData.setDesc(lotteryDTO.getGroupActivity().getSubtitle());
                }
                luckDrawData.setGameName(lotteryDTO.getGroupActivity().getGameName());
                luckDrawData.setBarrage(lotteryDTO.getGroupActivity().getBarrage());
                luckDrawData.setRules(lotteryDTO.getGroupActivity().getLotteryRule());
                luckDrawData.setRuleUrl(lotteryDTO.getGroupActivity().getLotteryRuleUrl());
                // Group status 0 means not opened and PENDING_JOIN; any other value means opened
                // and NOT_JOINED. The switch below may replace this status.
                if (lotteryDTO.getGroupActivity().getLotteryStatus() == 0) {
                    luckDrawData.setLuckyDrawStatus(LuckDrawData.LuckyDrawStatus.PENDING_JOIN);
                    luckDrawData.setOpened(false);
                } else {
                    luckDrawData.setOpened(true);
                    luckDrawData.setLuckyDrawStatus(LuckDrawData.LuckyDrawStatus.NOT_JOINED);
                }

                // Prize name and URL from the group activity are defaults; a non-empty name or URL
                // in the first prize entry overwrites them.
                luckDrawData.setPrizeName(lotteryDTO.getGroupActivity().getPrizeInfo());
                luckDrawData.setPrizeUrl(lotteryDTO.getGroupActivity().getPrizeUrl());
                luckDrawData.setPacketCountdown(lotteryDTO.getGroupActivity().getPacketCountdown());
            }
            // Only the first element of the list is read.
            if (lotteryDTO.getList() != null && lotteryDTO.getList().size() > 0) {
                if (!TextUtils.isEmpty(((PrizeDTO) lotteryDTO.getList().get(0)).getPrizeName())) {
                    luckDrawData.setPrizeName(((PrizeDTO) lotteryDTO.getList().get(0)).getPrizeName());
                }
                if (!TextUtils.isEmpty(((PrizeDTO) lotteryDTO.getList().get(0)).getPrizeUrl())) {
                    luckDrawData.setPrizeUrl(((PrizeDTO) lotteryDTO.getList().get(0)).getPrizeUrl());
                }
                if (lotteryDTO.getPrizeItems() != null) {
                    for (PrizeItem prizeItem : lotteryDTO.getPrizeItems()) {
                        // The picture comes from the first prize item whose id equals the first
                        // entry's prize id; with no match it stays unset.
                        if (prizeItem.getPrizeId() == ((PrizeDTO) lotteryDTO.getList().get(0)).getPrizeId()) {
                            luckDrawData.setPrizePicUrl(prizeItem.getOnImage());
                            break;
                        }
                    }
                }

            }
            //抽奖状态：1:参与未开奖 2:未中奖 3:中奖
            luckDrawData.setLotteryStatus(lotteryDTO.getLotteryStatus());
            // Statuses 1, 2 and 3 override the status derived from the group activity; any other
            // value keeps it, or leaves none when there was no group activity.
            switch (lotteryDTO.getLotteryStatus()) {
                case 1:
                    luckDrawData.setLuckyDrawStatus(LuckDrawData.LuckyDrawStatus.JOINED_WAITING);//参与，等待开奖
                    break;
                case 2:
                    luckDrawData.setLuckyDrawStatus(LuckDrawData.LuckyDrawStatus.JOINED_NOT);//参与未中奖
                    break;
                case 3:
                    luckDrawData.setLuckyDrawStatus(LuckDrawData.LuckyDrawStatus.JOINED_YES);//参与，并已中奖
                    break;
                default:
                    break;
            }
        }
        // Posted on every call, including for a null response.
        mutableLuckDrawData.postValue(luckDrawData);

    }

    private void removeNotification() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("room_show_luck_draw", this);
    }

    /**
     * Splits into consecutive pages of two, e.g. 5 items give [0,1], [2,3], [4]; an empty list
     * gives no pages. Each page is a subList view over the input list.
     */
    private List<List<PrizeItem>> splitList(List<PrizeItem> list) {
        List<List<PrizeItem>> subLists = new ArrayList<>();

        int pageSize = 2;
        int lastPageSize = pageSize;

        int length = list.size();
        for (int i = 0; i < list.size(); ) {
            int start = i;
            i += pageSize;
            // Happens only on the final, partial page, so every earlier page keeps the full size
            // of two.
            if (i > length) {
                lastPageSize = length - start;
            }
            List<PrizeItem> sub = list.subList(start, start + lastPageSize);
            subLists.add(sub);
        }
        return subLists;
    }

    public MutableLiveData<LotteryDTO> getMutableActivityLotteryData() {
        return mutableActivityLotteryData;
    }

    public MutableLiveData<LuckDrawData> getMutableLuckDrawData() {
        return mutableLuckDrawData;
    }

    public MutableLiveData<Pair<NGStateView.ContentState, Boolean>> getMutableLuckDrawStateData() {
        return mutableLuckDrawStateData;
    }

    /**
     * Reads the per-account joined flag written by statJoinedLuckDrawResult; it is false when
     * never stored.
     */
    public boolean getStatJoinedLuckDraw(long activityId) {
        String key = String.valueOf(AccountHelper.getAccountManager().getUcid()) + "_" + String.valueOf(activityId);
        return SdkEnvironment.getInstance().getKeyValueStorage().get(JOINED_LUCK_DRAW + key, false);
    }

    /**
     * Reads the flag written by statShowLuckDrawResult; it is false when never stored.
     */
    public boolean getStatShowLuckDraw(long activityId) {
        return SdkEnvironment.getInstance().getKeyValueStorage().get(SHOW_LUCK_DRAW + String.valueOf(activityId), false);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        removeNotification();
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Only the activity id of the parcelled item and the full-screen flag are used.
        if ("room_show_luck_draw".equals(notification.name)) {
            Bundle bundle = notification.bundle;
            GroupActivityItem groupActivityItem = bundle.getParcelable("groupActivityItem");
            boolean isFullScreen = bundle.getBoolean("groupActivityItemFullScreen");
            showLuckyDraw(groupActivityItem.getId(), isFullScreen);
        }
    }

    /**
     * 请求后台获取上一次的群广播是否已经中奖
     */
    public void requestLastGroupLuckyDrawStatus(String liveId, boolean isFullScreen) {
        // Asks the backend for the user's most recent group lucky draw in this live room.
        RoomManager.getInstance().requestLastGroupLuckyDrawStatus(liveId, new DataCallback<LotteryDTO>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.log("LuckyDrawViewModel:requestLastGroupLuckyDrawStatus->errorMessage:" + errorMessage);
            }

            @Override
            public void onSuccess(LotteryDTO lotteryDTO) {
                // Only status 2 or 3 (drawn, lost or won) with a group activity is shown; status
                // 1, still waiting, is only logged.
                if (lotteryDTO != null && lotteryDTO.getLotteryStatus() > 1 && lotteryDTO.getGroupActivity() != null) {
                    //是否弹窗显示中奖页面
                    // showLuckyDraw --> mutableLuckDrawData
                    boolean isShowed = getStatShowLuckDraw(lotteryDTO.getGroupActivity().getId());
                    if (isShowed) {
                        Logger2.log("LuckyDrawViewModel:requestLastGroupLuckyDrawStatus->中奖记录已经显示过");
                        return;
                    }
                    Logger2.log("LuckyDrawViewModel:requestLastGroupLuckyDrawStatus->显示最后一次中奖的记录");
                    // Requests the draw again by activity id through showLuckyDraw, so the loading
                    // state is published; the shown flag is not set here.
                    showLuckyDraw(lotteryDTO.getGroupActivity().getId(), isFullScreen);
                } else {
                    Logger2.log("LuckyDrawViewModel:requestLastGroupLuckyDrawStatus->没有参与,或者没有中奖记录");
                }
            }
        });
    }

    /**
     * @param activityId    活动ID
     */
    public void showJoinedLuckyDraw(long activityId, boolean isFullScreen) {
        // Unlike showLuckyDraw, publishes no loading or error state and processes only drawn
        // results (status above 1).
        RoomManager.getInstance().requestLuckyDrawStatus(activityId, new DataCallback<LotteryDTO>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.log("LuckyDrawViewModel:->showJoinedLuckyDraw:" + errorMessage);
            }

            @Override
            public void onSuccess(LotteryDTO lotteryDTO) {
                if (lotteryDTO != null && lotteryDTO.getLotteryStatus() > 1) {
                    Logger2.log("LuckyDrawViewModel:收到群指令,显示抽奖结果");
                    processLotteryData(lotteryDTO, isFullScreen);
                } else {
                    Logger2.log("LuckyDrawViewModel:收到群指令,但是用户没有参与抽奖");
                }
            }
        });
    }

    /**
     * 触发网络请求，查询抽奖结果
     */
    public void showLuckyDraw(long activityId, boolean isFullScreen) {
        // Published before the request so the view shows loading; a null success response is only
        // logged and sets no further state here.
        mutableLuckDrawStateData.setValue(new Pair<>(NGStateView.ContentState.LOADING, isFullScreen));
        RoomManager.getInstance().requestLuckyDrawStatus(activityId, new DataCallback<LotteryDTO>() {
            @Override
            public void onSuccess(LotteryDTO lotteryDTO) {
                if (lotteryDTO != null) {
                    Logger2.log("LuckyDrawViewModel:requestLuckyDrawStatus->打开抽奖结果页");
                    processLotteryData(lotteryDTO, isFullScreen);
                } else {
                    Logger2.log("LuckyDrawViewModel:-->showLuckyDraw,requestLuckyDrawStatus 返回数据出错");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.log("LuckyDrawViewModel:-->showLuckyDraw,requestLuckyDrawStatus onFailure:" + errorMessage);
                // The error state keeps the same full-screen flag as the loading state.
                mutableLuckDrawStateData.setValue(new Pair<>(NGStateView.ContentState.ERROR, isFullScreen));
            }
        });
    }

    public void statShowLuckDrawResult(long activityId) {
        // Key holds only the activity id, so the flag is shared by every account on the device.
        SdkEnvironment.getInstance().getKeyValueStorage().put(SHOW_LUCK_DRAW + String.valueOf(activityId), true);
    }

    public void statJoinedLuckDrawResult(long activityId) {
        // Key includes the ucid, so each account has its own joined flag per activity.
        String key = String.valueOf(AccountHelper.getAccountManager().getUcid()) + "_" + String.valueOf(activityId);
        SdkEnvironment.getInstance().getKeyValueStorage().put(JOINED_LUCK_DRAW + key, true);
    }

}
