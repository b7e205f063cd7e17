package cn.brivovia.gamemanager.model.game;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import org.json.JSONObject;

/**
 * 游戏基本信息
 */
@Keep
public class Base implements Parcelable {
    public int gameId;
    /** 旧的游戏id */
    public int gameOldId;
    public String name;
    public String shortName;
    public String iconUrl;
    public String category;
    /** 游戏类型: 1 网游... */
    public int gameType;
    /** 游戏状态, 6: 预约中 */
    public int gameState;
    /** 单机 */
    public boolean isSimple;
    public boolean isCommercial;
    public boolean isAttentionEnable;
    public boolean originSandbox;
    /** 先付费再下载 */
    public boolean payFirst;
    /** 1: 走第三方下载 */
    public int downloadThirdType;
    public int itemButtonStyle;
    /** 下载前要实名 */
    public boolean isNeedRealName;
    /** 防沉迷/实名提示的类型 */
    public int safetyTipType;
    /** 旧版 H5 游戏(打开而不是直接玩) */
    public boolean isOldH5;
    /** 内测任务游戏 */
    public boolean betaTask;

    public static Base parse(JSONObject json) {
        return ModelJson.parse(json, Base.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<Base> CREATOR = new Creator<Base>() {
        @Override
        public Base createFromParcel(Parcel source) {
            return ModelJson.read(source, Base.class);
        }

        @Override
        public Base[] newArray(int size) {
            return new Base[size];
        }
    };
}
