package cn.brivovia.gamemanager.modules.main.home.findgame.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.common.ModelJson;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;

import java.util.List;

/**
 * 找游戏的 tab 列表 (rank, category, open test ...).
 */
public class CategoryRankTagList {

    private List<CategoryRankTag> list;

    public List<CategoryRankTag> getList() {
        return list;
    }

    public void setList(List<CategoryRankTag> list) {
        this.list = list;
    }

    /**
     * One tab; type says which sub tab shows it (1 rank, 2 category, 3 open test, 4 choice, 5
     * subscribe). It also heads the rank list, with its ad games and category chips.
     */
    public static class CategoryRankTag extends AbsFindGameItemData implements Parcelable {
        public String cateTag;
        public boolean needDivide;
        public int adIndex;

        private int type;
        private String name;
        private String fullName;
        private String tag;
        private String description;
        private int orderId;
        private AlgorithmParams algorithmParams;
        private List<Game> gameList;
        private List<Game> adGameList;
        private List<CateList> cateList;
        private List<CategoryNavigationList.Navigation> cateNavList;

        public CategoryRankTag() {
        }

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

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public AlgorithmParams getAlgorithmParams() {
            return algorithmParams;
        }

        public void setAlgorithmParams(AlgorithmParams algorithmParams) {
            this.algorithmParams = algorithmParams;
        }

        public List<Game> getGameList() {
            return gameList;
        }

        public void setGameList(List<Game> gameList) {
            this.gameList = gameList;
        }

        public List<Game> getAdGameList() {
            return adGameList;
        }

        public void setAdGameList(List<Game> adGameList) {
            this.adGameList = adGameList;
        }

        public List<CateList> getCateList() {
            return cateList;
        }

        public void setCateList(List<CateList> cateList) {
            this.cateList = cateList;
        }

        public List<CategoryNavigationList.Navigation> getCateNavList() {
            return cateNavList;
        }

        public void setCateNavList(List<CategoryNavigationList.Navigation> cateNavList) {
            this.cateNavList = cateNavList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ModelJson.write(dest, this);
        }

        public static final Creator<CategoryRankTag> CREATOR = new Creator<CategoryRankTag>() {
            @Override
            public CategoryRankTag createFromParcel(Parcel source) {
                return ModelJson.read(source, CategoryRankTag.class);
            }

            @Override
            public CategoryRankTag[] newArray(int size) {
                return new CategoryRankTag[size];
            }
        };

        /**
         * A category chip of the rank header; an empty cateTag means all categories.
         */
        public static class CateList {
            private String cateTag;
            private String cateName;

            public String getCateTag() {
                return cateTag;
            }

            public void setCateTag(String cateTag) {
                this.cateTag = cateTag;
            }

            public String getCateName() {
                return cateName;
            }

            public void setCateName(String cateName) {
                this.cateName = cateName;
            }
        }
    }
}
