/*
 * Holds one row of the game search list: either a title row (uiType 1, title set) or a game row
 * (uiType 0). A game row wraps a Game along with a display name and an isAdded flag. Game rows are
 * built from a Game, an installed game or JSON, and the getters fall back to empty values when
 * game is null.
 */
package cn.brivovia.gamemanager.modules.community.search.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.model.game.Game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGameItem implements Parcelable {

    //显示样式（1：标题，0:游戏）
    public int uiType = 0;
    //是否重复
    public boolean isAdded;
    //标题名称
    public String title;

    public Game game;

    public String displayGameName;

    public SearchGameItem() {

    }

    /**
     * Title rows carry no game, so the game getters return their empty defaults for them.
     */
    public SearchGameItem(int type, String title) {
        this.uiType = type;
        this.title = title;
    }

    @Nullable
    public static SearchGameItem parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SearchGameItem item = new SearchGameItem();

        Game game = Game.parse(jsonObject);
        if (game != null) {
            item.game = game;
        } else {
            return null;
        }

        return item;
    }

    @Nullable
    public static ArrayList<SearchGameItem> parse(@NonNull JSONArray jsonArray) {
        // Entries that are not objects or fail to parse are skipped; if none remain, null is
        // returned instead of an empty list.
        ArrayList<SearchGameItem> array = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            SearchGameItem item = parse(jsonArray.optJSONObject(i));
            if (item != null) {
                array.add(item);
            }
        }

        if (array.size() > 0) {
            return array;
        }
        return null;
    }

    public SearchGameItem(InstalledGameItem installedGameItem) {
        this.game = installedGameItem.toGame();
        // The display name starts as the plain name; keyword search later overwrites it with
        // highlighted markup.
        setDisplayGameName(installedGameItem.gameName);
    }

    public SearchGameItem(Game game) {
        this.game = game;
        setDisplayGameName(game.getGameName());
    }

    public Game getGame() {
        if (game != null) {
            return game;
        }
        return null;
    }

    public String getGameIconUrl() {
        if (game != null) {
            return game.getIconUrl();
        }
        return "";
    }

    public int getGameId() {
        if (game != null) {
            return game.getGameId();
        }
        return 0;
    }

    public String getGameName() {
        if (game != null) {
            return game.getGameName();
        }
        return "";
    }

    public void setDisplayGameName(String displayGameName) {
        this.displayGameName = displayGameName;
    }

    /**
     * Reads fields in the order writeToParcel writes them; uiType, title and displayGameName are
     * not in the parcel and come back with their defaults.
     */
    public SearchGameItem(Parcel in) {
        this.game = in.readParcelable(Game.class.getClassLoader());
        this.isAdded = in.readByte() != 0;
    }

    public static final Creator<SearchGameItem> CREATOR = new Creator<SearchGameItem>() {
        @Override
        public SearchGameItem createFromParcel(Parcel source) {
            return new SearchGameItem(source);
        }

        @Override
        public SearchGameItem[] newArray(int size) {
            return new SearchGameItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.game, flags);
        // The boolean is stored as one byte, 1 for true, and read back as non-zero.
        dest.writeByte(this.isAdded ? (byte) 1 : (byte) 0);
    }
}
