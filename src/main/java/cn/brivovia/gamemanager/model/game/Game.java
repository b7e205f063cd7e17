package cn.brivovia.gamemanager.model.game;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cn.brivovia.gamemanager.model.common.ModelJson;
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;

/**
 * 游戏: the game as the server sends it, in parts (base, pkgBase, detail, evaluation...).
 */
@Keep
public class Game implements Parcelable {

    /** 游戏状态: 可下载 */
    public static final int GAME_STATE_DOWNLOAD = 1;
    /** 游戏状态: 预约中 */
    public static final int GAME_STATE_RESERVE = 6;

    public Base base;
    public PkgBase pkgBase;
    public PkgDetail pkgDetail;
    public List<PkgData> pkgDatas;
    public PkgPreDownload preDownPackage;
    public Detail detail;
    public Evaluation evaluation;
    public Adm adm;
    public Gift gift;
    public Op op;
    public Reserve reserve;
    public Event event;
    public StatRank statRank;
    /** 付费游戏的购买和绑定状态 */
    public Status buyStatus;
    public List<GameTag> tags;
    public ThirdPartyPromotion thirdPartyPromotion;
    public OperationIntervention operationIntervention;
    public LiveRoomDTO liveRoom;
    public Recommend recommend;
    /** 新版下载按钮数据, read from the game's JSON, parcelled on its own */
    @JSONField(serialize = false)
    public DownloadBtnData gameButton;
    public ReserveTip reserveTip;

    /** 上升名次 */
    public int raise;
    public String recId;
    public int showSydabexFollowButton;
    public int showSydabexBottomText;
    public String sydabexBottomText;
    /** 玩过时长的文案 */
    public String playedTimeContent;

    /** 数据来自新版游戏按钮 */
    @JSONField(serialize = false, deserialize = false)
    public boolean isNewGameDownloadBtn;
    /** 已上报过曝光 */
    @JSONField(serialize = false, deserialize = false)
    public boolean isStatShow;

    /**
     * 推荐位信息
     */
    @Keep
    public static class Recommend {
        /** 是否固定位 */
        public int isFixed;
    }

    /**
     * 下载前的预约提示
     */
    @Keep
    public static class ReserveTip {
        /** 1: 弹出提示 */
        public int popup;
        /** 提示文案(可带链接) */
        public String content;
    }

    public Game() {
    }

    /**
     * Returns null for null input.
     */
    public static Game parse(JSONObject json) {
        return ModelJson.parse(json, Game.class);
    }

    /**
     * The game as H5 and other callers hand it on: either a whole game (with "base") or a flat
     * game info with gameId, pkgName, versionCode... Returns null for null input or a flat info
     * without gameId and pkgName.
     */
    public static Game parseGameInfoJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        if (json.has("base")) {
            return parse(json);
        }
        Game game = new Game();
        game.base = new Base();
        game.pkgBase = new PkgBase();
        game.base.gameId = json.optInt("gameId");
        game.base.name = json.optString("gameName", json.optString("name"));
        game.base.iconUrl = json.optString("gameIcon", json.optString("iconUrl"));
        game.base.category = json.optString("category");
        game.base.gameType = json.optInt("gameType");
        game.pkgBase.pkgId = json.optInt("pkgId");
        game.pkgBase.pkgName = json.optString("pkgName", json.optString("packageName"));
        game.pkgBase.versionCode = json.optInt("versionCode");
        game.pkgBase.versionName = json.optString("versionName");
        game.pkgBase.downloadUrl = json.optString("downloadUrl");
        game.pkgBase.bigFileSize = json.optLong("bigFileSize", json.optLong("fileSize"));
        game.pkgBase.fileSize = json.optLong("fileSize");
        game.pkgBase.headMd5 = json.optString("headMd5");
        game.pkgBase.tailCrc = json.optString("tailCrc");
        game.pkgBase.hashSize = json.optInt("hashSize", 10);
        game.recId = json.optString("recId");
        if (game.base.gameId <= 0 && TextUtils.isEmpty(game.pkgBase.pkgName)) {
            return null;
        }
        return game;
    }

    /**
     * The game type of an H5 game info: "gameType" at the top or in its base; -1 when absent.
     */
    public static int getGameType(JSONObject json) {
        if (json == null) {
            return -1;
        }
        if (json.has("gameType")) {
            return json.optInt("gameType", -1);
        }
        JSONObject base = json.optJSONObject("base");
        return base != null ? base.optInt("gameType", -1) : -1;
    }

    public int getGameId() {
        return base != null ? base.gameId : 0;
    }

    public void setGameId(int gameId) {
        if (base == null) base = new Base();
        base.gameId = gameId;
    }

    public String getGameIdStr() {
        int id = getGameId();
        return id > 0 ? String.valueOf(id) : "";
    }

    public String getGameName() {
        return base != null ? base.name : null;
    }

    public void setGameName(String name) {
        if (base == null) base = new Base();
        base.name = name;
    }

    public String getShortName() {
        return base != null && !TextUtils.isEmpty(base.shortName) ? base.shortName : getGameName();
    }

    public String getIconUrl() {
        return base != null ? base.iconUrl : null;
    }

    public String getCategory() {
        return base != null ? base.category : null;
    }

    public int getGameType() {
        return base != null ? base.gameType : 0;
    }

    public int getGameState() {
        return base != null ? base.gameState : 0;
    }

    /**
     * 内测任务: 游戏标着内测任务, 或按钮是"参与内测"
     */
    public boolean isBetaTask() {
        if (base != null && base.betaTask) {
            return true;
        }
        return gameButton != null && gameButton.getDownloadInfo() != null && gameButton.getDownloadInfo().isBetaTask();
    }

    /**
     * 按钮带的跳转链接(例如内测任务页)
     */
    public String getBtnUrl() {
        return gameButton != null && gameButton.getDownloadInfo() != null ? gameButton.getDownloadInfo().btnUrl : null;
    }

    public boolean getIsCommercial() {
        return base != null && base.isCommercial;
    }

    public boolean isOriginSandbox() {
        return base != null && base.originSandbox;
    }

    public boolean isPayFirst() {
        return base != null && base.payFirst;
    }

    public void setBindStatus(int bindStatus) {
        if (buyStatus == null) buyStatus = new Status();
        buyStatus.setBindStatus(bindStatus);
    }

    public void setUcIdBought(boolean ucIdBought) {
        if (buyStatus == null) buyStatus = new Status();
        buyStatus.setUcIdBought(ucIdBought);
    }

    public String getPackageName() {
        return pkgBase != null ? pkgBase.pkgName : null;
    }

    public void setPackageName(String packageName) {
        if (pkgBase == null) pkgBase = new PkgBase();
        pkgBase.pkgName = packageName;
    }

    public int getVersionCode() {
        return pkgBase != null ? pkgBase.versionCode : 0;
    }

    public void setVersionCode(int versionCode) {
        if (pkgBase == null) pkgBase = new PkgBase();
        pkgBase.versionCode = versionCode;
    }

    public String getDownLoadUrl() {
        return pkgBase != null ? pkgBase.downloadUrl : null;
    }

    /**
     * 包大小(字节): bigFileSize, or fileSize where the server gave none.
     */
    public long getFileSize() {
        if (pkgBase == null) {
            return 0;
        }
        return pkgBase.bigFileSize > 0 ? pkgBase.bigFileSize : pkgBase.fileSize;
    }

    /**
     * 游戏包加数据包的总大小
     */
    public long getGameFileSize() {
        long size = getFileSize();
        if (pkgDatas != null) {
            for (PkgData data : pkgDatas) {
                size += data.bigFileSize > 0 ? data.bigFileSize : data.fileSize;
            }
        }
        return size;
    }

    public boolean hasDataPackage() {
        return pkgDatas != null && !pkgDatas.isEmpty();
    }

    public boolean isDownloadAble() {
        return pkgBase != null && !TextUtils.isEmpty(pkgBase.downloadUrl);
    }

    public String getRecId() {
        return recId;
    }

    public boolean needRecStat() {
        return !TextUtils.isEmpty(recId);
    }

    public int getRaise() {
        return raise;
    }

    public String getExpertScore() {
        return evaluation != null ? evaluation.expertScore : null;
    }

    public boolean hasGift() {
        return gift != null && gift.hasGift;
    }

    public List<GameTag> getTags() {
        if (tags == null) tags = new ArrayList<>();
        return tags;
    }

    /**
     * 全部标签名, 以 " · " 连接
     */
    public String getTagsStr() {
        StringBuilder sb = new StringBuilder();
        for (GameTag tag : getTags()) {
            if (tag == null || TextUtils.isEmpty(tag.tagName)) continue;
            if (sb.length() > 0) sb.append(" · ");
            sb.append(tag.tagName);
        }
        return sb.toString();
    }

    /**
     * 下载按钮打点的参数
     *
     * @param gameStatus 按钮状态的打点文字
     */
    public Bundle getDownloadStatArgs(String gameStatus) {
        Bundle bundle = new Bundle();
        bundle.putInt("game_id", getGameId());
        bundle.putString("game_name", getGameName());
        bundle.putString("status", gameStatus);
        bundle.putString("recid", recId);
        return bundle;
    }

    public LiveRoomDTO getLiveRoom() {
        return liveRoom;
    }

    /**
     * 第三方推广的按钮文案, null without a promotion.
     */
    public String getThirdPartyUIStr() {
        return thirdPartyPromotion != null ? thirdPartyPromotion.showText : null;
    }

    public String getBtnString() {
        return gameButton != null ? gameButton.getBtnText() : null;
    }

    public String getDownloadBtnActionType() {
        return gameButton != null ? gameButton.getDownloadBtnActionType() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
        dest.writeParcelable(gameButton, flags);
        dest.writeByte(isNewGameDownloadBtn ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads what writeToParcel wrote, as the given Game class.
     */
    protected static <T extends Game> T readFromParcel(Parcel source, Class<T> type) {
        T game = ModelJson.read(source, type);
        game.gameButton = source.readParcelable(DownloadBtnData.class.getClassLoader());
        game.isNewGameDownloadBtn = source.readByte() != 0;
        return game;
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return readFromParcel(source, Game.class);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
