package installed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.installed.core.IdentifyGameManager;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import item.ListItem;
import listmodel.BaseListModel;

/**
 * The games found installed on the device, newest install first, as one page of rows of type 0.
 */
public class InstalledGameListModel implements BaseListModel<List<ListItem>, PageInfo> {

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public void loadNext(ListDataCallback<List<ListItem>, PageInfo> callback) {
        callback.onSuccess(new ArrayList<ListItem>(), null);
    }

    @Override
    public void refresh(boolean force, ListDataCallback<List<ListItem>, PageInfo> callback) {
        Map<String, InstalledGameInfo> installed = IdentifyGameManager.getInstance().getInstalledGames();
        List<InstalledGameItem> games = InstalledGameItem.fromInstalledGames(
                installed == null ? null : new ArrayList<>(installed.values()));
        Collections.sort(games);
        List<ListItem> rows = new ArrayList<>();
        for (InstalledGameItem game : games) {
            rows.add(ListItem.create(game, 0));
        }
        callback.onSuccess(rows, null);
    }
}
