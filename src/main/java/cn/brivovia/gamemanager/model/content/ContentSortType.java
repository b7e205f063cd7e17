package cn.brivovia.gamemanager.model.content;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 内容排序方式
 */
@Keep
public class ContentSortType implements Parcelable {
    public int type;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<ContentSortType> CREATOR = new Creator<ContentSortType>() {
        @Override
        public ContentSortType createFromParcel(Parcel source) {
            return ModelJson.read(source, ContentSortType.class);
        }

        @Override
        public ContentSortType[] newArray(int size) {
            return new ContentSortType[size];
        }
    };
}
