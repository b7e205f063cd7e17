package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import adapter.BetaTaskGameItem;

import cn.brivovia.gamemanager.model.common.Title;
import cn.brivovia.library.network.util.GenericHelper;

import com.alibaba.fastjson.JSONObject;

/**
 * The item type is the type field, so one class serves every intro row kind.
 */
public class GameIntroItem<D> extends Title implements BetaTaskGameItem<GameIntroItem<D>> {
    public int gameId;

    public int type;

    public D data;

    /**
     * The line under the title, e.g. the comment count of the comment block; empty hides it.
     */
    public String subTitle;

    public GameIntroItem() {
    }

    public GameIntroItem(int gameId, int type, D data) {
        this.gameId = gameId;
        this.type = type;
        this.data = data;
    }

    public GameIntroItem(int gameId, int type, D data, Title title) {
        this.gameId = gameId;
        this.type = type;
        this.data = data;
        update(title);
    }

    /**
     * Takes the title text and the "more" flag of the given title; a null title leaves both as
     * they are.
     */
    public void update(Title title) {
        if (title != null) {
            this.title = title.title;
            this.hasMore = title.hasMore;
        }
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * D is resolved from the runtime subclass's generic argument. A null object clears data.
     */
    @SuppressWarnings("unchecked")
    public void setData(JSONObject jsonObject) {

        if (jsonObject != null) {
            data = (D) jsonObject.toJavaObject(GenericHelper.getActualClass(getClass()));
        } else {
            data = null;
        }
    }

    @Override
    public GameIntroItem<D> getEntry() {
        return this;
    }
}
