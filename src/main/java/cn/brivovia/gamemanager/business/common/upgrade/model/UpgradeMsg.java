package cn.brivovia.gamemanager.business.common.upgrade.model;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 升级提示的文案
 */
@Keep
public class UpgradeMsg implements Parcelable {
    public String title;
    public String subtitle;
    public String url;
    public String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<UpgradeMsg> CREATOR = new Creator<UpgradeMsg>() {
        @Override
        public UpgradeMsg createFromParcel(Parcel source) {
            return ModelJson.read(source, UpgradeMsg.class);
        }

        @Override
        public UpgradeMsg[] newArray(int size) {
            return new UpgradeMsg[size];
        }
    };
}
