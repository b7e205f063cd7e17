package cn.brivovia.gamemanager.modules.main.home.findgame.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.common.ModelJson;

import java.util.List;

/**
 * 分类页左侧导航.
 */
public class CategoryNavigationList {

    private List<Navigation> list;

    public List<Navigation> getList() {
        return list;
    }

    public void setList(List<Navigation> list) {
        this.list = list;
    }

    /**
     * One category of the left navigation; type 1 is the choice page, 2 a game list.
     */
    public static class Navigation implements Parcelable {
        private int type;
        private String name;
        private String cateId;
        private String cateTag;
        private String adpId;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCateId() {
            return cateId;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public String getCateTag() {
            return cateTag;
        }

        public void setCateTag(String cateTag) {
            this.cateTag = cateTag;
        }

        public String getAdpId() {
            return adpId;
        }

        public void setAdpId(String adpId) {
            this.adpId = adpId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ModelJson.write(dest, this);
        }

        public static final Creator<Navigation> CREATOR = new Creator<Navigation>() {
            @Override
            public Navigation createFromParcel(Parcel source) {
                return ModelJson.read(source, Navigation.class);
            }

            @Override
            public Navigation[] newArray(int size) {
                return new Navigation[size];
            }
        };
    }
}
