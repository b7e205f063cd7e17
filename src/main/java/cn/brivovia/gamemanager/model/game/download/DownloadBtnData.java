/*
 * Bundles a game's base info, package info and pre-download package with a DownloadInfo that
 * describes its download button. It is built from server JSON by parse or from an existing Game by
 * fromGame, and toGame hands it back as a Game. The button state is read and changed through the
 * DownloadInfo accessors. Each accessor tolerates a null downloadInfo or base by falling back to
 * null, 0, false or true. It also travels through Parcel, which does not write hisPackage.
 */
package cn.brivovia.gamemanager.model.game.download;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.game.Base;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.gamemanager.model.game.PkgPreDownload;
import cn.brivovia.gamemanager.model.game.Reserve;
import cn.brivovia.library.util.DensityUtil;

import org.json.JSONObject;

@Keep
public class DownloadBtnData implements Parcelable {

    public Base base;
    public PkgBase pkgBase;
    public PkgPreDownload preDownPackage;
    public HisPackage hisPackage;
    public DownloadInfo downloadInfo;

    public DownloadBtnData() {
    }

    /**
     * Assigns the same base, pkgBase and preDownPackage objects rather than copies, and links this
     * object as gameButton. The action type then sets the reserve status: RESERVED gives 1,
     * RESERVE gives 2, and any other type leaves reserve untouched.
     */
    public Game toGame() {
        Game game = new Game();
        game.base = base;
        game.pkgBase = pkgBase;
        game.preDownPackage = preDownPackage;
        game.gameButton = this;
        game.isNewGameDownloadBtn = true;
        String actionType = getDownloadBtnActionType();

        if (DownloadInfo.DownloadActionType.RESERVED.name().equals(actionType)) {
            if (game.reserve == null) game.reserve = new Reserve();
            game.reserve.status = 1; //已经预约
        } else if (DownloadInfo.DownloadActionType.RESERVE.name().equals(actionType)) {
            if (game.reserve == null) game.reserve = new Reserve();
            game.reserve.status = 2; //未预约
        }
        return game;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order base, pkgBase, downloadInfo, preDownPackage is the contract for both
        // readFromParcel and the Parcel constructor; hisPackage is not written, so it comes back
        // null.
        dest.writeParcelable(this.base, flags);
        dest.writeParcelable(this.pkgBase, flags);
        dest.writeParcelable(this.downloadInfo, flags);
        dest.writeParcelable(this.preDownPackage, flags);
    }

    /**
     * Uses the same read sequence as DownloadBtnData(Parcel), to refill an existing instance.
     */
    public void readFromParcel(Parcel source) {
        this.base = source.readParcelable(Base.class.getClassLoader());
        this.pkgBase = source.readParcelable(PkgBase.class.getClassLoader());
        this.downloadInfo = source.readParcelable(DownloadInfo.class.getClassLoader());
        this.preDownPackage = source.readParcelable(PkgPreDownload.class.getClassLoader());
    }

    public DownloadBtnData(Parcel in) {
        this.base = in.readParcelable(Base.class.getClassLoader());
        this.pkgBase = in.readParcelable(PkgBase.class.getClassLoader());
        this.downloadInfo = in.readParcelable(DownloadInfo.class.getClassLoader());
        this.preDownPackage = in.readParcelable(PkgPreDownload.class.getClassLoader());
    }

    public static final Creator<DownloadBtnData> CREATOR = new Creator<DownloadBtnData>() {
        @Override
        public DownloadBtnData createFromParcel(Parcel source) {
            return new DownloadBtnData(source);
        }

        @Override
        public DownloadBtnData[] newArray(int size) {
            return new DownloadBtnData[size];
        }
    };

    public static DownloadBtnData parse(JSONObject jsonObject) {
        // A null input gives null rather than an empty object. Each missing or non-object key
        // leaves its field null, and hisPackage is never read here.
        if (jsonObject == null) {
            return null;
        }
        DownloadBtnData btnData = new DownloadBtnData();
        JSONObject baseJson = jsonObject.optJSONObject("base");
        if (baseJson != null) {
            btnData.base = Base.parse(baseJson);
        }
        JSONObject pkgInfoJson = jsonObject.optJSONObject("pkgBase");
        if (pkgInfoJson != null) {
            btnData.pkgBase = PkgBase.parse(pkgInfoJson);
        }
        JSONObject preDownJson = jsonObject.optJSONObject("preDownPackage");
        if (preDownJson != null) {
            btnData.preDownPackage = PkgPreDownload.parse(preDownJson);
        }
        JSONObject downloadInfoJson = jsonObject.optJSONObject("downloadInfo");
        if (downloadInfoJson != null) {
            btnData.downloadInfo = DownloadInfo.parse(downloadInfoJson);
        }

        return btnData;
    }

    public String getGameName() {
        return base != null ? base.name : null;
    }

    public int getGameId() {
        return base != null ? base.gameId : 0;
    }

    public static DownloadInfo createDefaultDownloadDownloadInfo() {
        DownloadInfo info = new DownloadInfo();
        // The action type and the stat type both take the DOWNLOAD enum name, the button is
        // enabled, and the URL and bottom text stay null. Each call returns a new instance, so
        // callers can change it freely.
        info.btnActionType = DownloadInfo.DownloadActionType.DOWNLOAD.name();
        info.btnStatType = DownloadInfo.DownloadActionType.DOWNLOAD.name();
        info.btnText = DownloadBtnText.TXT_DOWNLOAD;
        info.btnUrl = null;
        info.btnEnable = true;
        info.btnBottomText = null;
        return info;
    }


    /**
     * entity must be non-null. The button always starts as the default download button, whatever
     * state the game had, and the model objects are shared with the game.
     */
    public static DownloadBtnData fromGame(Game entity) {
        DownloadBtnData btnData = new DownloadBtnData();
        btnData.base = entity.base;
        btnData.pkgBase = entity.pkgBase;
        btnData.preDownPackage = entity.preDownPackage;
        btnData.downloadInfo = createDefaultDownloadDownloadInfo();
        return btnData;
    }

    public String getDownloadBtnActionType() {
        return downloadInfo != null ? downloadInfo.btnActionType : null;
    }

    public void setDownloadBtnDownloadType() {
        if (downloadInfo != null) {
            downloadInfo.btnActionType = DownloadInfo.DownloadActionType.DOWNLOAD.name();
        }
    }

    public void updateDownloadBtnReserveType(boolean reserved) {
        // Only a button already of RESERVE or RESERVED type changes; a DOWNLOAD or other button
        // stays as it is. reserved=true switches to RESERVED with the booked label, false switches
        // to RESERVE, and the button is enabled in both cases.
        if (downloadInfo != null && isReserveTypeBtn()) {
            if (reserved) {
                downloadInfo.btnActionType = DownloadInfo.DownloadActionType.RESERVED.name();
                downloadInfo.btnText = DownloadBtnText.TXT_REVERSED;
            } else {
                downloadInfo.btnActionType = DownloadInfo.DownloadActionType.RESERVE.name();
                downloadInfo.btnText = DownloadBtnText.TXT_REVERSE;
            }
            downloadInfo.btnEnable = true;
        }
    }

    public String getBtnText() {
        return downloadInfo != null ? downloadInfo.btnText : null;
    }


    public String getGameIdStr() {
        int id = getGameId();
        // Zero (which is also returned when base is null) and negative ids give an empty string;
        // 123 gives "123".
        return id > 0 ? String.valueOf(id) : "";
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public boolean isSandbox() {
        // All three must hold: a downloadInfo exists, the sandbox switch from DensityUtil is on,
        // and btnStatType equals "SANDBOX_DOWNLOAD" exactly.
        return downloadInfo != null && DensityUtil.isSandboxEnabled() && DownloadInfo.ADDITIONAL_TYPE_SANDBOX.equals(downloadInfo.btnStatType);
    }

    public boolean isBtnEnable() {
        // With no downloadInfo the button counts as enabled.
        return downloadInfo != null ? downloadInfo.btnEnable : true;
    }

    public boolean isReserveTypeBtn() {
        return downloadInfo != null && (DownloadInfo.DownloadActionType.RESERVE.name().equals(downloadInfo.btnActionType) || DownloadInfo.DownloadActionType.RESERVED.name().equals(downloadInfo.btnActionType));
    }

}
