/*
 * Wraps one downloadable item for the download button and the download engine, holding whichever
 * source models it was built from: a Game, DownloadBtnData, GameDTO, DownloadRecord or net-disk
 * ExternalDownloadData. Most getters fall back through these sources in a fixed order and return a
 * default such as 0, -1 or "" when none is present. The static wrapper and parse methods build
 * instances; generateTaskInfo assigns the task id and timestamp. createDownloadRecordList and
 * createDownloadRecordExternal then turn the wrapper into DownloadRecord rows and keep the first
 * one as the current record. As a Parcelable, writeToParcel, readFromParcel and the Parcel
 * constructor must all keep the same field order.
 */
package cn.brivovia.download.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.ExternalDownloadFacade;
import cn.brivovia.download.externaldownload.data.ExternalDownloadData;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.gamemanager.model.game.Adm;
import cn.brivovia.gamemanager.model.game.Base;
import cn.brivovia.gamemanager.model.game.Detail;
import cn.brivovia.gamemanager.model.game.Evaluation;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.Gift;
import cn.brivovia.gamemanager.model.game.Op;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.gamemanager.model.game.PkgData;
import cn.brivovia.gamemanager.model.game.PkgDetail;
import cn.brivovia.gamemanager.model.game.Reserve;
import cn.brivovia.gamemanager.model.game.ThirdPartyPromotion;
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.gamemanager.model.game.download.DownloadInfo;
import cn.brivovia.gamemanager.model.game.download.HisPackage;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.library.stat.BizLogFacade;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

/**
 * 下载item实体
 */
public class DownLoadItemDataWrapper implements Parcelable {
    //检查未开始
    public static final int CHECK_STATUS_NONE = 0;
    //检查开始
    public static final int CHECK_STATUS_BEGIN = 1;
    //检查成功
    public static final int CHECK_STATUS_END_SUCCESS = 2;
    //检查失败
    public static final int CHECK_STATUS_END_FAIL = 3;


    public static final int DOWNLOAD_BTN_SCENE_GAME_ZONE = 0x01;


    /**
     * Values for installCheckStatus, on the same 0–3 scale as the download check constants above.
     */
    public static final int CHECK_STATUS_INSTALL_NONE = 0;
    public static final int CHECK_STATUS_INSTALL_BEGIN = 1;
    public static final int CHECK_STATUS_INSTALL_END_SUCCESS = 2;
    public static final int CHECK_STATUS_INSTALL_END_FAIL = 3;


    /**
     * Parcelled by enum ordinal, with -1 meaning null, so reordering DownloadBtnConstant changes
     * how stored parcels are read back.
     */
    public DownloadBtnConstant downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD;

    /**
     * Set only by parseJsonObject, as the JSON text of the "statInfo" object or array; otherwise
     * it stays null.
     */
    private String statInfo;

    /**
     * 数据模型
     */
    public Game game;

    /**
     * When non-null this takes priority over game in getPkgBase, getBtnString and isBtnEnable, but
     * not in most other getters.
     */
    public DownloadBtnData downloadBtnData;

    /**
     * Stored by wrapper(GameDTO, Bundle) and parcelled; the other methods here do not read it.
     */
    public GameDTO gameDTO;

    @Deprecated
    public boolean isExpand;

    /**
     * 是否在切换状态中
     */
    public boolean isBtnLoading;

    public boolean wifiSmartDownload;
    /**
     * 下载前置检查状态
     */
    public int downloadCheckStatus;
    /**
     * 安装前置检查状态
     */
    public int installCheckStatus;

    /**
     * 关联这个下载的 taskId
     */
    public String taskId = "";

    /**
     * Task id supplied from the Bundle "task_id" key; generateTaskId adopts it only when taskId is
     * still empty.
     */
    public String extSetTaskId = "";

    /**
     * 启动下载的时间戳
     */
    public long timeStamp;
    /**
     * 下载到私有路径
     */
    public boolean inPrivatePath;

    /**
     * 触发下载时的APP版本号
     */
    public String happenVersion = "";

    /**
     * 下载入口统计
     */
    public String downloadFrom = "";
    /**
     * Defaults to the 9game source; wrapper(ExternalDownloadData) or a net-disk record switches
     * it, and isNetDiskDownload tests it before the getters consult externalDownloadData.
     */
    public String pkgFrom = PkgBase.PKG_FROM_9GAME;

    /**
     * The two fill paths use these differently: the Bundle wrappers put the signature in spmCnt,
     * the session id in spmUrl and the device id in spmPre. fillSpmFromBizLogBuilder puts a
     * formatted path in spmCnt, the signature in spmUrl and the session id in spmPre.
     */
    public String spmCnt = "";
    public String spmUrl = "";
    public String spmPre = "";

    public int downloadBtnScene = 0;

    private boolean needUpgrade;
    private int extractingProgress;
    private long zipFileLength;
    private boolean isInstalled;
    /**
     * Copied from pkgBase.isOld by wrapper(Game) and parseJsonObject.
     */
    public boolean isOld;

    /**
     * Null until setDownloadRecord, wrapper(DownloadRecord) or one of the create methods supplies
     * a record.
     */
    public DownloadRecord getDownloadRecord() {
        return record;
    }

    /**
     * Keeps taskId in step with the record's own task id; passing null clears the record but
     * leaves taskId unchanged.
     */
    public void setDownloadRecord(DownloadRecord downloadRecord) {
        this.record = downloadRecord;
        if (downloadRecord != null) {
            this.taskId = downloadRecord.taskId;
        }
    }

    /**
     * Current engine record; wrapper(DownloadRecord) assigns it directly, bypassing
     * setDownloadRecord's taskId copy.
     */
    private DownloadRecord record;

    private boolean isBanedGameInstalled;

    /**
     * Destination passed to fillDestPath for game records; net-disk records use the default
     * storage path instead.
     */
    public String downloadPath;

    /**
     * gamezone的类型，例如 SANDBOX_DOWNLOAD
     */
    public String distributionType;

    /**
     * Net-disk source data, read only when isNetDiskDownload is true or when building an external
     * record.
     */
    public ExternalDownloadData externalDownloadData;

    /**
     * All fields keep their defaults, including an empty taskId, so generateTaskInfo will assign a
     * fresh id.
     */
    public DownLoadItemDataWrapper() {}

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    /**
     * 是否需要升级
     */
    public boolean needUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    /**
     * 当状态为解压中时，更新解压进度
     * @param extractingProgress 进度
     */
    public void setExtractingProgress(int extractingProgress) {
        this.extractingProgress = extractingProgress;
    }

    public int getExtractingProgress() {
        return extractingProgress;
    }

    public void setZipFileLength(long zipFileLength) {
        this.zipFileLength = zipFileLength;
    }

    /**
     * Returns -1 when there is no game, whatever the record or button data hold.
     */
    public int getGameState() {
        if (game != null) {
            return game.getGameState();
        }
        return -1;
    }

    public String getStatInfo() {
        return statInfo;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    @Override
    public String toString() {
        // Concatenates without separators, so game 12, name "A" and package "b.c" give "12Ab.c".
        if (game != null) {
            return game.getGameId() + game.getGameName() + game.getPackageName();
        }
        return super.toString();
    }

    public boolean isPreInstallDownload() {
        // Goes through getPkgBase, so button data's pkgBase wins over the game's.
        PkgBase pkgBase = getPkgBase();
        if (pkgBase != null) {
            return PkgBase.TYPE_PRE_INSTALL == pkgBase.type;
        }
        return false;
    }

    /**
     * 获取recId
     */
    public String getRecId() {
        if (game != null) {
            return game.getRecId();
        }
        // The literal "recId" is the fallback, not an empty string.
        return "recId";
    }

    /**
     * 获取游戏分类
     * @return 游戏分类
     */
    public String getCategory() {
        if (game != null) {
            return game.getCategory();
        }
        return "";
    }

    /**
     * 获取应用ID
     */
    public int getGameId() {
        // Checks game first, then record, then button data, then net-disk data (only when pkgFrom
        // marks a net-disk download), and returns 0 when none applies.
        if (game != null) {
            return game.getGameId();
        } else if (record != null) {
            return record.gameId;
        } else if (downloadBtnData != null) {
            return downloadBtnData.getGameId();
        } else if (isNetDiskDownload() && externalDownloadData != null) {
            return externalDownloadData.getGameId();
        }
        return 0;
    }


    /**
     * 获取应用ID
     */
    public String getGameIdStr() {
        int id = getGameId();
        // Non-positive ids become "", e.g. 0 gives "" while 123 gives "123"; generateTaskId embeds
        // this value.
        return id > 0 ? String.valueOf(id) : "";
    }

    /**
     * 获取应用名称
     */
    public String getGameName() {
        // Uses the same source order as getGameId; the record's appName is trimmed before it is
        // returned.
        if (game != null) {
            return game.getGameName();
        } else if (record != null) {
            return record.appName.trim();
        } else if (downloadBtnData != null) {
            return downloadBtnData.getGameName();
        } else if (isNetDiskDownload() && externalDownloadData != null) {
            return externalDownloadData.getGameName();
        }
        return "";
    }

    /**
     * 判断是否拥有资料包
     *
     * @return true 拥有
     */
    public boolean hasDataPackage() {
        if (game == null) {
            return false;
        }
        return game.hasDataPackage();
    }

    /**
     * 获取评分字段
     */
    public String getScore() {
        if (game != null && game.evaluation != null) {
            return game.evaluation.expertScore;
        }
        return "";
    }

    /**
     * 是否显示关注按钮
     */
    public int getShowSydabexFollowButton() {
        if (game != null) {
            // -1 means no game, which keeps it apart from any value the game carries.
            return game.showSydabexFollowButton;
        }
        return -1;
    }

    /**
     * 是否显示大按钮文案
     */
    public int getBigshowSydabexBtnText() {
        if (game != null) {
            return game.showSydabexBottomText;
        }
        return -1;
    }

    public boolean isShowSydabexBtnText() {
        // True when there is no game or when showSydabexBottomText is 0.
        return game == null || game.showSydabexBottomText == 0;
    }


    /**
     * 大按钮文案
     */
    public String getBigBtnString() {
        if (game != null) {
            return game.sydabexBottomText;
        }
        return "";
    }


    /**
     * 获得第三方推广的UI字符串
     *
     * @return 字符串
     */
    public String getThirdPartyUIStr() {
        if (game != null) {
            return game.getThirdPartyUIStr();
        }
        return "";
    }

    public String getAppName() {
        // Reads base.name directly and has no record fallback, unlike getGameName.
        if (game != null && game.base != null) {
            return game.base.name;
        } else if (downloadBtnData != null && downloadBtnData.base != null) {
            return  downloadBtnData.base.name;
        }
        return "";
    }

    public Long getDownloadBytes() {
        if (record != null) {
            return record.downloadedBytes;
        }
        return 0L;
    }

    public boolean isBtnEnable() {
        // Defaults to enabled when no button data is attached.
        if (downloadBtnData != null) {
            return downloadBtnData.isBtnEnable();
        }
        return true;
    }

    public String getBtnString() {
        // Button data's text wins; the game's text is used only without button data.
        if (downloadBtnData != null) {
            return downloadBtnData.getBtnText();
        }
        if (game != null) {
            return game.getBtnString();
        }
        return "";
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        // Creates an empty DownloadBtnData when none exists; from then on getPkgBase, getBtnString
        // and isBtnEnable read that object instead of game.
        if (downloadBtnData == null) {
            downloadBtnData = new DownloadBtnData();
        }
        downloadBtnData.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadBtnData != null ? downloadBtnData.getDownloadInfo() : null;
    }

    public String getDownloadBtnActionType() {
        if (downloadBtnData != null) {
            return downloadBtnData.getDownloadBtnActionType();
        }
        return null;
    }

    public HisPackage getHisPackage() {
        return downloadBtnData != null ? downloadBtnData.hisPackage : null;
    }

    public void resetTaskId() {
        // After clearing, the next generateTaskInfo builds a new id and timestamp.
        taskId = "";
    }

    public void clearExtSetTaskId() {
        extSetTaskId = "";
    }

    public void setExtSetTaskId(String extSetTaskId) {
        this.extSetTaskId = extSetTaskId;
    }

    public String generateTaskId() {
        // An existing taskId is returned unchanged, and extSetTaskId is adopted and stored.
        // Otherwise the id is built but not stored, e.g. gameId 123 and timeStamp 5000 give
        // "<prefix>_123_5000".
        if (!TextUtils.isEmpty(taskId)) {
            return taskId;
        }
        if (!TextUtils.isEmpty(extSetTaskId)) {
            taskId = extSetTaskId;
            return taskId;
        }
        return DensityUtil.getTaskIdPrefix() + "_" + getGameIdStr() + "_" + timeStamp;
    }

    public void generateTaskInfo() {
        // A wrapper that already has a task id keeps its first timeStamp and happenVersion.
        if (!TextUtils.isEmpty(this.taskId)) {
            return;
        }
        // This string is copied into each record's happenVersion by both create methods.
        happenVersion = "8.1.4.0";
        // Seconds, not milliseconds, and it must be set before generateTaskId because the built id
        // embeds it.
        timeStamp = System.currentTimeMillis() / 1000;
        this.taskId = generateTaskId();
    }

    public Long getDownloadSpeed() {
        if (record != null) {
            return record.downloadSpeed;
        }
        return 0L;
    }

    public int getTargetSdkVersion() {
        if (game != null) {
            if (game.pkgBase != null) {
                return game.pkgBase.targetSdkVersion;
            }
        }
        return 0;
    }

    public int getMinSdkVersion() {
        if (game != null) {
            if (game.pkgBase != null) {
                return game.pkgBase.minSdkVersion;
            }
        }
        return 0;
    }

    public boolean isThirdPartyDownload() {
        // Counts as third-party only when the promotion carries its own package base.
        if (game != null) {
            if (game.thirdPartyPromotion != null) {
                return game.thirdPartyPromotion.thirdPartyPkgBase != null;
            }
        }
        return false;
    }

    public boolean needThirdPartTip() {
        if (game != null){
            if (game.base != null) {
                return game.base.downloadThirdType == 1;
            }
        }
        return false;
    }

    public long getFileSize() {
        // Tries game, then record, then the button data's pkgBase, and returns 0 when none
        // applies.
        if (game != null) {
            return game.getGameFileSize();
        } else if ( record != null) {
            return record.fileLength;
        } else if (downloadBtnData != null) {
            if (downloadBtnData.pkgBase != null) {
                return downloadBtnData.pkgBase.bigFileSize;
            }
        }
        return 0;
    }

    public Adm getAdm() {
        if (game != null) {
            return game.adm;
        }
        return null;
    }

    /**
     * 获取游戏广告code ID
     */
    public int getAdmAdmId() {
        // -1 signals a missing game or ad node.
        if (game != null && game.adm != null) {
            return game.adm.admId;
        }
        return -1;
    }

    /**
     * 获取游戏广告位ID
     */
    public int getAdmAdpId() {
        if (game != null && game.adm != null) {
            return game.adm.adpId;
        }
        return -1;
    }

    public int getGameType() {
        if (game != null) {
            return game.getGameType();
        }
        return -1;
    }

    /**
     * 是否响应关注
     */
    public boolean isAttentionEnable() {
        if (game != null && game.base != null) {
            return game.base.isAttentionEnable;
        }
        return false;
    }

    /**
     * 当前游戏是否存在礼包
     */
    public boolean hasGift() {
        if (game != null && game.gift != null) {
            return game.gift.hasGift;
        }
        return false;
    }

    /**
     * 游戏节点数据
     */
    public Game getGame() {
        return game;
    }

    /**
     * 按钮样式
     */
    public int getBtnStyle() {
        if (game != null && game.base != null) {
            return game.base.itemButtonStyle;
        }
        return 0;
    }

    /**
     * 是否是商业游戏
     */
    public boolean isCommercial() {
        return game != null && game.base != null && game.base.isCommercial;
    }

    public void setDownloadState(int state) {
        // Writes only to the record's int state, not to the downloadState enum field, and does
        // nothing without a record.
        if (record != null) {
            record.downloadState = state;
        }
    }

    /**
     * 预约是否需要手机号
     */
    public boolean reserveNeedPhone() {
        if (game != null && game.op != null) {
            return game.op.needReserveByMobile;
        }
        return false;
    }

    public boolean isBanedGameInstalled() {
        return isBanedGameInstalled;
    }

    public void setBanedGameInstalled(boolean banedGameInstalled) {
        isBanedGameInstalled = banedGameInstalled;
    }

    public PkgBase getPkgBase() {
        // Button data is checked before game here, the reverse of getPkgId, getAppUrl and
        // getVersionCode. A button object with a null pkgBase returns null even when the game has
        // one.
        if (downloadBtnData != null) {
            return downloadBtnData.pkgBase;
        } else  if (game != null) {
            return game.pkgBase;
        }
        return null;
    }

    public int getPkgId() {
        // Tries game, then the record's id, then button data; -1000 marks that no source was
        // found.
        if (game != null && game.pkgBase != null) {
            return game.pkgBase.pkgId;
        }
        if (record != null) {
            return record.id;
        }
        if (downloadBtnData != null && downloadBtnData.pkgBase != null) {
            return downloadBtnData.pkgBase.pkgId;
        }
        return -1000;
    }

    public int getVersionCode() {
        if (game != null) {
            return game.getVersionCode();
        } else if (record != null) {
            return record.versionCode;
        } else if (downloadBtnData != null) {
            if (downloadBtnData.pkgBase != null) {
                return downloadBtnData.pkgBase.versionCode;
            }
        }
        return 0;
    }

    public String getPkgName() {
        // For net-disk items without other sources, the package name is derived from the download
        // data by ExternalDownloadFacade.
        if (game != null) {
            return game.getPackageName();
        } else if (record != null) {
            return record.pkgName;
        } else if (downloadBtnData != null && downloadBtnData.pkgBase != null) {
            return downloadBtnData.pkgBase.pkgName;
        } else if (isNetDiskDownload() && externalDownloadData != null) {
            return ExternalDownloadFacade.buildPkgNameFromUrl(externalDownloadData);
        }
        return "";
    }

    /**
     * 设置button按钮ui类型。
     */
    public void updateDownloadBtnReserveType(boolean isCancel) {
        // Does nothing when no button data is attached.
        if (downloadBtnData != null) {
            downloadBtnData.updateDownloadBtnReserveType(isCancel);
        }
    }



    /**
     * 修改预约状态
     */
    public void updateReserveStatus(boolean isCancel) {
        // Creates a Reserve when missing and sets status 1 on cancel, 2 otherwise. The button
        // update below runs even when there is no game.
        if (game != null) {
            if (game.reserve == null) {
                game.reserve = new Reserve();
            }
            game.reserve.status = isCancel ? 1 : 2;
        }
        updateDownloadBtnReserveType(isCancel);
    }


    public void setDownloadBtnDownloadType() {
        if (downloadBtnData != null) {
            downloadBtnData.setDownloadBtnDownloadType();
        }
    }

    public static Game buildGame(DownLoadItemDataWrapper wrapper) {
        // Returns the wrapper's own Game instance when present; otherwise builds a minimal Game
        // whose base holds id, name and icon from the fallback getters.
        if (wrapper == null) {
            return null;
        }
        if (wrapper.getGame() != null) {
            return wrapper.getGame();
        }

        Game game = new Game();

        Base base = new Base();
        base.gameId = wrapper.getGameId();
        base.name = wrapper.getGameName();
        base.iconUrl = wrapper.getIconUrl();
        game.base = base;
        return game;
    }

    public static List<DownLoadItemDataWrapper> wrapper(List<Game> games) {
        // Always returns a non-null list, empty for null or empty input, with one wrapper(Game)
        // result per element.
        List<DownLoadItemDataWrapper> wrappers = new ArrayList<>();
        if (games == null || games.size() == 0) {
            return wrappers;
        }
        for (Game g : games) {
            wrappers.add(wrapper(g));
        }
        return wrappers;
    }

    public static DownLoadItemDataWrapper create() {
        return new DownLoadItemDataWrapper();
    }

    public static DownLoadItemDataWrapper wrapper(Game game) {
        // The game's gameButton becomes the button data, and a sandbox button marks the wrapper as
        // a sandbox distribution.
        DownLoadItemDataWrapper w = new DownLoadItemDataWrapper();
        w.game = game;
        if (game.pkgBase != null) {
            w.isOld = game.pkgBase.isOld;
        }
        if (game.gameButton != null) {
            w.downloadBtnData = game.gameButton;
            if (w.downloadBtnData.isSandbox()) {
                w.distributionType = "SANDBOX_DOWNLOAD";
            }
        }

        return w;
    }

    public static DownLoadItemDataWrapper wrapper(Game game, Bundle bundle) {
        // The bundle is read without a null check; missing "spmc"/"spmd" default to "0" and a
        // missing "task_id" to "".
        DownLoadItemDataWrapper w = wrapper(game);
        w.spmCnt = BizLogFacade.buildSignature(
                bundle.getString("spmc", "0"),
                bundle.getString("spmd", "0")
        );
        w.spmUrl = BizLogFacade.getSessionId();
        w.spmPre = BizLogFacade.getDeviceId();
        w.setExtSetTaskId(bundle.getString("task_id", ""));
        return w;
    }

    public static DownLoadItemDataWrapper wrapper(ExternalDownloadData data) {
        // taskId is empty on a fresh wrapper, so the data's task id is always taken here.
        DownLoadItemDataWrapper w = new DownLoadItemDataWrapper();
        w.externalDownloadData = data;
        w.pkgFrom = PkgBase.PKG_FROM_NET_DISK;
        if (TextUtils.isEmpty(w.taskId)) {
            w.taskId = data.taskId;
        }
        return w;
    }

    public static DownLoadItemDataWrapper wrapper(DownloadRecord record) {
        // taskId and pkgFrom are copied only when non-empty, keeping the wrapper defaults
        // otherwise. Net-disk records get rebuilt ExternalDownloadData so the net-disk getters
        // keep working.
        DownLoadItemDataWrapper w = new DownLoadItemDataWrapper();
        w.record = record;
        if (!TextUtils.isEmpty(record.taskId)) {
            w.taskId = record.taskId;
        }
        if (!TextUtils.isEmpty(record.pkgFrom)){
            w.pkgFrom = record.pkgFrom;
        }
        w.distributionType = record.distributionType;
        if (ExternalDownloadFacade.isNetDiskRecord(record)) {
            w.externalDownloadData = ExternalDownloadData.build(
                    record.gameId,
                    record.appName,
                    record.appIconUrl,
                    null,
                    record.appUrl,
                    record.taskId
            );
        }
        return w;
    }

    public static DownLoadItemDataWrapper wrapper(DownloadBtnData data) {
        // toGame gives the wrapper a game, so getters that check game first read the derived game
        // rather than the button data.
        DownLoadItemDataWrapper wrapper = new DownLoadItemDataWrapper();
        wrapper.game = data.toGame();
        wrapper.downloadBtnData = data;

        if (data.isSandbox()) {
            wrapper.distributionType = "SANDBOX_DOWNLOAD";
        }

        return wrapper;
    }


    public static DownLoadItemDataWrapper wrapper(GameDTO gameDTO) {
        // Delegates with no bundle, so the spm fields and extSetTaskId keep their defaults.
        return wrapper(gameDTO, null);
    }

    public static DownLoadItemDataWrapper wrapper(GameDTO gameDTO, Bundle bundle) {
        DownLoadItemDataWrapper w = new DownLoadItemDataWrapper();
        // A DTO without a gameButton leaves game and downloadBtnData null, so most getters return
        // their defaults.
        if (gameDTO != null && gameDTO.gameButton != null) {
            DownloadBtnData downloadBtnData = gameDTO.gameButton;
            w.game = downloadBtnData.toGame();
            w.downloadBtnData = downloadBtnData;
            if (downloadBtnData.isSandbox()) {
                w.distributionType = "SANDBOX_DOWNLOAD";
            }
        }
        w.gameDTO = gameDTO;

        if (bundle != null) {
            w.spmCnt = BizLogFacade.buildSignature(
                    bundle.getString("spmc", "0"),
                    bundle.getString("spmd", "0")
            );
            w.spmUrl = BizLogFacade.getSessionId();
            w.spmPre = BizLogFacade.getDeviceId();
            w.setExtSetTaskId(bundle.getString("task_id", ""));
        }
        return w;
    }

    public boolean isOriginSandbox() {
        // Reads the button data's own flag, whereas isSandbox reads distributionType, which can
        // also come from a record.
        if (downloadBtnData != null) {
            return downloadBtnData.isSandbox();
        }
        return false;
    }

    public boolean isSandbox() {
        return "SANDBOX_DOWNLOAD".equals(distributionType);
    }

    public boolean isNetDiskDownload() {
        return PkgBase.PKG_FROM_NET_DISK.equals(this.pkgFrom);
    }

    public String getAppUrl() {
        if (game != null && game.pkgBase != null) {
            return game.pkgBase.downloadUrl;
        } else if (downloadBtnData != null && downloadBtnData.pkgBase != null) {
            return downloadBtnData.pkgBase.downloadUrl;
        }
        return "";
    }

    public String getIconUrl() {
        if (game != null) {
            return game.getIconUrl();
        } else if (record != null) {
            return record.appIconUrl;
        }
        return "";
    }

    public DownloadRecord createDownloadRecordExternal() {
        // Returns the existing record, or null when there is no net-disk data, its game id is 0,
        // or the facade rejects the package.
        if (this.record != null) {
            return this.record;
        }

        if (externalDownloadData == null) {
            return null;
        }

        if (externalDownloadData.getGameId() == 0) {
            return null;
        }

        if (!ExternalDownloadFacade.isNetDiskPkg(this)) {
            return null;
        }

        DownloadRecord record = new DownloadRecord();
        // timeStamp and taskId are copied as they stand, so they stay 0 and "" unless
        // generateTaskInfo ran first.
        record.timestamp = this.timeStamp;
        record.gameId = externalDownloadData.getGameId();
        record.appName = externalDownloadData.getGameName();
        record.category = "nd_disk";
        record.appIconUrl = externalDownloadData.getGameIcon();
        record.pkgName = ExternalDownloadFacade.buildPkgNameFromUrl(externalDownloadData);
        record.oldGameId = record.gameId;
        record.taskId = this.taskId;

        record.from = this.downloadFrom;
        record.pkgFrom = PkgBase.PKG_FROM_NET_DISK;

        if (isOriginSandbox()) {
            record.distributionType = "SANDBOX_DOWNLOAD";
        }

        record.happenVersion = happenVersion;
        record.inPrivatePath = inPrivatePath ? 1 : 0;
        record.isDefaultCh = 0;
        record.zipComment = 1;
        record.downloadState = 0;
        record.errorState = 100;
        record.type = 0;
        // The id is current milliseconds plus gameId truncated to 32 bits, and a negative result
        // is flipped, e.g. -5 becomes 5.
        record.id = (int) (System.currentTimeMillis() + record.gameId);
        if (record.id < 0) {
            record.id = Math.abs(record.id);
        }
        record.appUrl = externalDownloadData.downloadUrl;
        record.appReferUrl = externalDownloadData.referUrl;
        // Net-disk files always go to the default storage path with the flag set to true, ignoring
        // downloadPath.
        DownloadInnerUtil.fillDestPath(record, DownloadInnerUtil.getDefaultStoragePath(), true);

        // 更新内存对象
        setDownloadRecord(record);
        return record;
    }

    public List<DownloadRecord> createDownloadRecordList() {
        // An existing record is returned alone, even for games that have data packages.
        if (this.record != null) {
            ArrayList<DownloadRecord> list = new ArrayList<>(1);
            list.add(this.record);
            return list;
        }

        // Returns null unless the game, its base and its pkgBase are all present.
        if (game == null || game.base == null || game.pkgBase == null) {
            return null;
        }

        // One main package plus one record per data package, e.g. two pkgDatas give size 3: main,
        // pkgDatas[0], pkgDatas[1].
        int size = game.pkgDatas != null ? game.pkgDatas.size() + 1 : 1;
        ArrayList<DownloadRecord> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            final DownloadRecord record = new DownloadRecord();
            record.timestamp = this.timeStamp;
            record.gameId = game.base.gameId;
            record.appName = game.base.name;
            record.category = game.base.category;
            record.appIconUrl = game.base.iconUrl;
            // Simple games get type 0, all others 1.
            record.gameType = game.base.isSimple ? 0 : 1;

            record.pkgName = game.pkgBase.pkgName;

            // 版本号
            record.versionName = game.pkgBase.versionName;
            record.versionCode = game.pkgBase.versionCode;

            // A gameOldId of 0 or less falls back to the current gameId.
            record.oldGameId = game.base.gameOldId > 0 ? game.base.gameOldId : game.base.gameId;
            record.taskId = this.taskId;

            record.from = this.downloadFrom;
            record.pkgFrom = this.pkgFrom;
            // Taken from the button data's sandbox flag, not from the distributionType field.
            if (isOriginSandbox()) {
                record.distributionType = "SANDBOX_DOWNLOAD";
            }

            record.happenVersion = this.happenVersion;
            record.inPrivatePath = this.inPrivatePath ? 1 : 0;


            record.zipComment = game.pkgBase.zipComment;

            if (game.pkgBase.isDefaultCh) {
                record.isDefaultCh = 1;
            } else {
                record.isDefaultCh = 0;
            }

            record.chId = DownloadInnerUtil.getChannelId(game);

            // The same initial state values are used for net-disk records.
            record.downloadState = 0;
            record.errorState = 100;

            if (i == 0) {
                // 第一个是主包
                record.type = 0;
                record.id = game.pkgBase.pkgId;
                record.fileLength = game.pkgBase.bigFileSize;
                record.appUrl = game.pkgBase.downloadUrl;

                // 增量包
                record.hashSize = game.pkgBase.hashSize;
                record.headMd5 = game.pkgBase.headMd5;
                record.tailCrc = game.pkgBase.tailCrc;

            } else {
                // Data package records are type 1 and read pkgDatas[i - 1] because slot 0 is the
                // main package.
                record.type = 1;
                final int index = i - 1;
                record.id = game.pkgDatas.get(index).pkgId;
                record.fileLength = game.pkgDatas.get(index).bigFileSize;
                record.appUrl = game.pkgDatas.get(index).downloadUrl;
                // 数据包的insall path 使用路径
                record.versionUpdateDesc = game.pkgDatas.get(index).extractPath;
                record.hashSize = game.pkgDatas.get(index).hashSize;
                record.headMd5 = game.pkgDatas.get(index).headMd5;
                record.tailCrc = game.pkgDatas.get(index).tailCrc;
            }
            // Every record gets its destination from the same downloadPath and private-path flag.
            DownloadInnerUtil.fillDestPath(record, downloadPath, this.inPrivatePath);
            // Only the main package record becomes the current record, so getDownloadBytes and
            // getDownloadSpeed report the main package.
            if (i == 0) {
                // 更新内存对象
                setDownloadRecord(record);
            }
            list.add(record);
        }
        return list;
    }

    /**
     * 填充Spm
     */
    public void fillSpmFromBizLogBuilder(BizLogBuilder builder) {
        // For example, card_name "rank" with no sub_card_name gives spmCnt
        // "9game_box.distribution.rank.0", and spmUrl is the signature of ("rank", "").
        String spmC = getSpmC(builder);
        String spmD = getSpmD(builder);

        spmCnt = String.format(
                "9game_box.distribution.%s.%s",
                spmC,
                TextUtils.isEmpty(spmD) ? "0" : spmD);
        spmUrl = BizLogFacade.buildSignature(spmC, spmD);
        spmPre = BizLogFacade.getSessionId();
    }

    private String getSpmC(BizLogBuilder builder) {
        // Checks the data map before the args map; an empty value counts as missing, and "0" is
        // the final default.
        Map<String, String> dataMap = builder.getDataMap();
        Map<String, String> argsMap = builder.getArgsMap();

        String s = null;
        if (dataMap != null) {
            s = dataMap.get("card_name");
        }
        if (!TextUtils.isEmpty(s)) {
            return s;
        }

        if (argsMap != null) {
            s = argsMap.get("card_name");
        }
        if (!TextUtils.isEmpty(s)) {
            return s;
        }

        return "0";
    }

    private String getSpmD(BizLogBuilder builder) {
        // Only null counts as missing, so an empty sub_card_name in the data map wins over an args
        // value, and "" is the final default.
        Map<String, String> dataMap = builder.getDataMap();
        Map<String, String> argsMap = builder.getArgsMap();

        String s = null;
        if (dataMap != null) {
            s = dataMap.get("sub_card_name");
        }
        if (s != null) {
            return s;
        }

        if (argsMap != null) {
            s = argsMap.get("sub_card_name");
        }
        if (s != null) {
            return s;
        }

        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field below is written in this exact order, and both readers consume it in the
        // same sequence; adding a field means adding it at the same position in all three methods.
        dest.writeInt(this.downloadState == null ? -1 : this.downloadState.ordinal());
        dest.writeString(this.statInfo);
        dest.writeParcelable(this.game, flags);
        dest.writeParcelable(this.downloadBtnData, flags);
        dest.writeParcelable(this.gameDTO, flags);
        dest.writeParcelable(this.record, flags);
        dest.writeByte(this.isInstalled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needUpgrade ? (byte) 1 : (byte) 0);
        dest.writeInt(this.extractingProgress);
        dest.writeLong(this.zipFileLength);
        dest.writeByte(this.isOld ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpand ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBanedGameInstalled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wifiSmartDownload ? (byte) 1 : (byte) 0);
        dest.writeInt(downloadCheckStatus);
        dest.writeInt(installCheckStatus);
        dest.writeString(this.downloadPath);

        dest.writeString(this.taskId);
        dest.writeString(this.extSetTaskId);
        dest.writeLong(this.timeStamp);
        dest.writeByte(this.inPrivatePath ? (byte) 1 : (byte) 0);
        dest.writeString(happenVersion);
        dest.writeString(downloadFrom);
        dest.writeString(pkgFrom);

        dest.writeString(spmCnt);
        dest.writeString(spmUrl);
        dest.writeString(spmPre);
        dest.writeInt(downloadBtnScene);

        // Written after the spm fields, so the readers must also read it after them.
        dest.writeParcelable(externalDownloadData, flags);

        dest.writeString(distributionType);
    }

    /**
     * Repeats the Parcel constructor's reads on an existing instance; the two must change
     * together.
     */
    public void readFromParcel(Parcel source) {
        int tmpDownloadState = source.readInt();
        // -1 restores null; any other value indexes DownloadBtnConstant.values() by ordinal.
        this.downloadState = tmpDownloadState == -1 ? null : DownloadBtnConstant.values()[tmpDownloadState];
        this.statInfo = source.readString();
        this.game = source.readParcelable(Game.class.getClassLoader());
        this.downloadBtnData = source.readParcelable(DownloadBtnData.class.getClassLoader());
        this.gameDTO = source.readParcelable(GameDTO.class.getClassLoader());
        this.record = source.readParcelable(DownloadRecord.class.getClassLoader());
        this.isInstalled = source.readByte() != 0;
        this.needUpgrade = source.readByte() != 0;
        this.extractingProgress = source.readInt();
        this.zipFileLength = source.readLong();
        this.isOld = source.readByte() != 0;
        this.isExpand = source.readByte() != 0;
        this.isBanedGameInstalled = source.readByte() != 0;
        this.wifiSmartDownload = source.readByte() != 0;
        this.downloadCheckStatus = source.readInt();
        this.installCheckStatus = source.readInt();
        this.downloadPath = source.readString();

        this.taskId = source.readString();
        this.extSetTaskId = source.readString();
        this.timeStamp = source.readLong();
        this.inPrivatePath = source.readByte() != 0;
        this.happenVersion = source.readString();
        this.downloadFrom = source.readString();
        this.pkgFrom = source.readString();

        this.spmCnt = source.readString();
        this.spmUrl = source.readString();
        this.spmPre = source.readString();
        this.downloadBtnScene = source.readInt();

        this.externalDownloadData = source.readParcelable(ExternalDownloadData.class.getClassLoader());

        // SANDBOX_DOWNLOAD or null
        this.distributionType = source.readString();
    }

    public DownLoadItemDataWrapper(Parcel in) {
        // Reads in writeToParcel's order; a mismatch shifts every later field.
        int tmpDownloadState = in.readInt();
        this.downloadState = tmpDownloadState == -1 ? null : DownloadBtnConstant.values()[tmpDownloadState];
        this.statInfo = in.readString();
        this.game = in.readParcelable(Game.class.getClassLoader());
        this.downloadBtnData = in.readParcelable(DownloadBtnData.class.getClassLoader());
        this.gameDTO = in.readParcelable(GameDTO.class.getClassLoader());
        this.record = in.readParcelable(DownloadRecord.class.getClassLoader());
        this.isInstalled = in.readByte() != 0;
        this.needUpgrade = in.readByte() != 0;
        this.extractingProgress = in.readInt();
        this.zipFileLength = in.readLong();
        this.isOld = in.readByte() != 0;
        this.isExpand = in.readByte() != 0;
        this.isBanedGameInstalled = in.readByte() != 0;
        this.wifiSmartDownload = in.readByte() != 0;
        this.downloadCheckStatus = in.readInt();
        this.installCheckStatus = in.readInt();
        this.downloadPath = in.readString();

        this.taskId = in.readString();
        this.extSetTaskId = in.readString();
        this.timeStamp = in.readLong();
        this.inPrivatePath = in.readByte() != 0;
        this.happenVersion = in.readString();
        this.downloadFrom = in.readString();
        this.pkgFrom = in.readString();

        this.spmCnt = in.readString();
        this.spmUrl = in.readString();
        this.spmPre = in.readString();
        this.downloadBtnScene = in.readInt();

        this.externalDownloadData = in.readParcelable(ExternalDownloadData.class.getClassLoader());

        this.distributionType = in.readString();
    }

    /**
     * Delegates to the Parcel constructor.
     */
    public static final Creator<DownLoadItemDataWrapper> CREATOR = new Creator<DownLoadItemDataWrapper>() {
        @Override
        public DownLoadItemDataWrapper createFromParcel(Parcel source) {
            return new DownLoadItemDataWrapper(source);
        }

        @Override
        public DownLoadItemDataWrapper[] newArray(int size) {
            return new DownLoadItemDataWrapper[size];
        }
    };

    public static DownLoadItemDataWrapper parseJsonObject(JSONObject gameJOb) {
        // Returns null for null input; otherwise the game is parsed and statInfo is read as a JSON
        // object first, then as an array.
        if (gameJOb == null) {
            return null;
        }
        DownLoadItemDataWrapper downLoadItemDataWrapper = new DownLoadItemDataWrapper();
        downLoadItemDataWrapper.game = Game.parseGameInfoJSONObject(gameJOb);
        // getJSONObject throws when the key is absent or not an object; the error is logged and
        // statInfo stays null for the array attempt.
        try {
            downLoadItemDataWrapper.statInfo = gameJOb.getJSONObject("statInfo").toString();
        } catch (JSONException e) {
            Logger2.log(e.toString());
        }

        if (downLoadItemDataWrapper.statInfo == null) {
            try {
                downLoadItemDataWrapper.statInfo = gameJOb.getJSONArray("statInfo").toString();
            } catch (JSONException e) {
                Logger2.log((e.toString()));
            }
        }

        // isOld is copied only when parsing yielded a package base.
        if (downLoadItemDataWrapper.game != null && downLoadItemDataWrapper.game.pkgBase != null) {
            downLoadItemDataWrapper.isOld = downLoadItemDataWrapper.game.pkgBase.isOld;
        }
        return downLoadItemDataWrapper;
    }

    /**
     * 直接使用协议字段转化为升级数据
     *
     * @param gameObj 协议的 gameObj字段
     */
    public static DownLoadItemDataWrapper parseUpgradeJsonObject(JSONObject gameObj, String pkgName, String appName) {

        // Builds a Game with base, pkgBase, pkgDetail and detail all present, so
        // createDownloadRecordList's null checks pass. The name and package name come from the
        // arguments, not the JSON.
        if (gameObj == null) {
            return null;
        }
        DownLoadItemDataWrapper downLoadItemDataWrapper = new DownLoadItemDataWrapper();
        downLoadItemDataWrapper.game = new Game();
        downLoadItemDataWrapper.game.base = new Base();
        downLoadItemDataWrapper.game.pkgBase = new PkgBase();
        downLoadItemDataWrapper.game.pkgDetail = new PkgDetail();
        downLoadItemDataWrapper.game.detail = new Detail();

        downLoadItemDataWrapper.game.base.name = appName;
        downLoadItemDataWrapper.game.pkgBase.pkgName = pkgName;

        downLoadItemDataWrapper.game.base.iconUrl = gameObj.optString("gameIcon");
        downLoadItemDataWrapper.game.base.gameId = gameObj.optInt("gameId");
        downLoadItemDataWrapper.game.base.isSimple = gameObj.optBoolean("isSimple");

        // 补充类型字段
        downLoadItemDataWrapper.game.base.category = gameObj.optString("category");

        downLoadItemDataWrapper.game.pkgBase.pkgId = gameObj.optInt("pkgId");
        downLoadItemDataWrapper.game.pkgBase.downloadUrl = gameObj.optString("downloadUrl");
        downLoadItemDataWrapper.game.pkgBase.versionCode = gameObj.optInt("versionCode");
        downLoadItemDataWrapper.game.pkgBase.versionName = gameObj.optString("versionName");
        // When "bigFileSize" is missing or 0, "fileSize" is used, e.g. bigFileSize 0 and fileSize
        // 2048 give 2048.
        downLoadItemDataWrapper.game.pkgBase.bigFileSize = gameObj.optLong("bigFileSize", 0);
        downLoadItemDataWrapper.game.pkgBase.headMd5 = gameObj.optString("headMd5", "");
        downLoadItemDataWrapper.game.pkgBase.tailCrc = gameObj.optString("tailCrc", "");
        // hashSize defaults to 10 when absent.
        downLoadItemDataWrapper.game.pkgBase.hashSize = gameObj.optInt("hashSize", 10);
        if (downLoadItemDataWrapper.game.pkgBase.bigFileSize == 0) {
            downLoadItemDataWrapper.game.pkgBase.bigFileSize = gameObj.optLong("fileSize");
        }

        downLoadItemDataWrapper.game.pkgDetail.lowVer = gameObj.optString("lowVer");
        downLoadItemDataWrapper.game.pkgDetail.highVer = gameObj.optString("highVer");
        downLoadItemDataWrapper.game.pkgDetail.targetVer = gameObj.optString("targetVer");

        downLoadItemDataWrapper.game.detail.description = gameObj.optString("description");

        // pkgDatas stays null when the array is absent or empty, and entries that PkgData.parse
        // rejects are dropped. createDownloadRecordList then makes one record per kept entry plus
        // the main package.
        final JSONArray jsonArray = gameObj.optJSONArray("dataPkgsField");
        int size = jsonArray != null ? jsonArray.length() : 0;
        if (size > 0) {
            downLoadItemDataWrapper.game.pkgDatas = new ArrayList<PkgData>(size);
            for (int i = 0; i < size; i++) {
                final JSONObject object = jsonArray.optJSONObject(i);
                PkgData packageBag = PkgData.parse(object);
                if (packageBag != null) {
                    downLoadItemDataWrapper.game.pkgDatas.add(packageBag);
                }
            }
        }

        return downLoadItemDataWrapper;
    }

}
