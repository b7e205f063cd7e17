package related;

import android.text.TextUtils;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.recommend.RecommendModel;
import cn.brivovia.gamemanager.recommend.RelatedGameModel;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;
import cn.brivovia.gamemanager.recommend.pojo.RecommendContext;
import cn.brivovia.gamemanager.recommend.pojo.RecommendPage;
import cn.brivovia.gamemanager.recommend.pojo.related.RelatedGameFolderDTO;
import cn.brivovia.library.network.ListDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装结果页的相关游戏: 装了这个游戏的人还装的游戏(9app_i2i), 排成推荐面板
 */
public class RelatedGameModel2 {

    private final RelatedGameModel mModel = new RelatedGameModel(RecommendModel.SCENEID_I2I);
    private final RecommendContext mContext = new RecommendContext();
    private final RecommendPage mPage = new RecommendPage();
    private RecyclerViewAdapter mAdapter;

    public RelatedGameModel2(String gameId) {
        mContext.currentPage = "";
        mContext.game = gameId;
        mPage.columnPage = 1;
        mPage.columnSize = 8;
        mModel.setContext(mContext);
        mModel.setPage(mPage);
    }

    public void setGameId(String gameId) {
        mContext.game = gameId;
    }

    /**
     * The panels go to the callback with the page they came from. A folder with no game name is
     * titled with appName.
     */
    public void loadData(boolean refresh, final ListDataCallback<List<AbsPanelData>, Integer> callback, final String appName) {
        if (refresh) {
            mPage.columnPage = 1;
        }
        final int page = mPage.columnPage;
        mModel.refresh(refresh, new ListDataCallback<ArrayList<RelatedGameFolderDTO>, Void>() {
            @Override
            public void onSuccess(ArrayList<RelatedGameFolderDTO> data, Void v) {
                if (data != null) {
                    for (RelatedGameFolderDTO folder : data) {
                        if (folder != null && TextUtils.isEmpty(folder.gameName)) {
                            folder.gameName = appName;
                        }
                    }
                }
                callback.onSuccess(AbsPanelData.parseRelatedGameFolder(data, RecommendModel.SCENEID_I2I, mContext.currentPage, mContext), page);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * 数据展示所在的 adapter
     */
    public void bindAdapter(RecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }
}
