package cn.brivovia.gamemanager.modules.searchnew.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.common.ModelJson;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of search words (shading words, hot words).
 */
public class SearchWordListDTO implements Parcelable {

    private List<SearchWord> list = new ArrayList<>();

    public List<SearchWord> getList() {
        return list;
    }

    public void setList(List<SearchWord> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<SearchWordListDTO> CREATOR = new Creator<SearchWordListDTO>() {
        @Override
        public SearchWordListDTO createFromParcel(Parcel source) {
            return ModelJson.read(source, SearchWordListDTO.class);
        }

        @Override
        public SearchWordListDTO[] newArray(int size) {
            return new SearchWordListDTO[size];
        }
    };
}
