package cn.brivovia.gamemanager.model.content;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 内容列表里的一项
 */
@Keep
public class Content extends AbstractContent implements Parcelable {
    public boolean hideTime;

    /**
     * 详情转列表项, null for null.
     */
    public static Content transform(ContentDetail detail) {
        if (detail == null) {
            return null;
        }
        return ModelJson.parse(ModelJson.toJson(detail), Content.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return ModelJson.read(source, Content.class);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
