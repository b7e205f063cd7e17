/*
 * Loads the discovery category tabs by asking PriviTecModel for the "NG_DISCOVERY_NAVIGATO_V2"
 * resource position and parsing its first config item into a CategoryTabItemList. The caller's
 * callback receives either the parsed list or an error.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.root;

import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.CategoryTabItemList;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.resourceposition.model.PriviTecModel;
import cn.brivovia.resourceposition.pojo.ComponentInfo;
import cn.brivovia.resourceposition.pojo.PositionInfo;

public class FindGameModel {
    public void loadCategoryTabs(DataCallback<CategoryTabItemList> dataCallback) {
        PriviTecModel.INSTANCE.loadPositionInfo("NG_DISCOVERY_NAVIGATO_V2", null, new DataCallback<PositionInfo>() {
            @Override
            public void onSuccess(PositionInfo positionInfo) {
                // A null position, null items or an empty item list all count as failure. Only the
                // first ComponentInfo is parsed, and any further items are ignored.
                if (positionInfo != null && positionInfo.getConfigItems() != null && !positionInfo.getConfigItems().isEmpty()) {
                    ComponentInfo componentInfo = positionInfo.getConfigItems().get(0);
                    CategoryTabItemList tabItemList = componentInfo.makeParseData(CategoryTabItemList.class);
                    dataCallback.onSuccess(tabItemList);
                } else {
                    // 错误处理
                    onFailure("", "返回数据为空");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Upstream failures and the empty-data case from onSuccess both end here, so the
                // caller has a single failure path.
                dataCallback.onFailure(errorCode, errorMessage);
            }
        });
    }
}
