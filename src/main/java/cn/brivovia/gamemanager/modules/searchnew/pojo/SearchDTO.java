package cn.brivovia.gamemanager.modules.searchnew.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 首页搜索卡片: the shading words shown in the search bar and the hot words.
 */
public class SearchDTO implements Parcelable {

    public SearchWordListDTO searchShadeInfo;
    public SearchWordListDTO searchHotInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<SearchDTO> CREATOR = new Creator<SearchDTO>() {
        @Override
        public SearchDTO createFromParcel(Parcel source) {
            return ModelJson.read(source, SearchDTO.class);
        }

        @Override
        public SearchDTO[] newArray(int size) {
            return new SearchDTO[size];
        }
    };
}
