package cn.brivovia.gamemanager.model.game;

import android.os.Bundle;
import android.os.Parcel;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * 推荐算法给出的游戏
 */
@Keep
public class AlgorithmGame extends Game {
    public AlgorithmParams algorithmParams;
    /** The recommendation slot and position type the server gives with the game. */
    public String slotId;
    public String positionType;
    /** 本地: 列表给的打点参数 */
    @JSONField(serialize = false, deserialize = false)
    public Bundle statBundle;

    public static final Creator<AlgorithmGame> CREATOR = new Creator<AlgorithmGame>() {
        @Override
        public AlgorithmGame createFromParcel(Parcel source) {
            return readFromParcel(source, AlgorithmGame.class);
        }

        @Override
        public AlgorithmGame[] newArray(int size) {
            return new AlgorithmGame[size];
        }
    };
}
