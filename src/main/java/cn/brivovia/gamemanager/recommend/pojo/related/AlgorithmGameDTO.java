package cn.brivovia.gamemanager.recommend.pojo.related;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;

/**
 * 推荐算法给出的游戏
 */
@Keep
public class AlgorithmGameDTO extends GameDTO implements Parcelable {
    public int sceneId;

    public int getSceneId() {
        return sceneId;
    }

    public String getRecId() {
        return recId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<AlgorithmGameDTO> CREATOR = new Creator<AlgorithmGameDTO>() {
        @Override
        public AlgorithmGameDTO createFromParcel(Parcel source) {
            return ModelJson.read(source, AlgorithmGameDTO.class);
        }

        @Override
        public AlgorithmGameDTO[] newArray(int size) {
            return new AlgorithmGameDTO[size];
        }
    };
}
