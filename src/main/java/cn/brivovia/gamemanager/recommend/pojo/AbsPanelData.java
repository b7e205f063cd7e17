/*
 * Defines the base type for recommendation panels and builds lists of them from recommended games.
 * Each group of games becomes one title panel followed by horizontal panels of four download items
 * each, and every row refers back to the same title. Games beyond the last full row of four are
 * dropped. After the rows are built, the title records the column count, the row count and the
 * items shown. Subclasses store a PanelType constant in mType so each panel can be rendered by its
 * type.
 */
package cn.brivovia.gamemanager.recommend.pojo;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.model.game.RecommendColumn;
import cn.brivovia.gamemanager.model.game.RecommendColumnStyle;
import cn.brivovia.gamemanager.model.game.RecommendReasonText;
import cn.brivovia.gamemanager.recommend.pojo.related.AlgorithmGameDTO;
import cn.brivovia.gamemanager.recommend.pojo.related.RelatedGameFolderDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsPanelData {

    /**
     * Render type, one of the PanelType constants; subclass constructors assign it and getType
     * returns it.
     */
    public @PanelType
    int mType;

    /**
     * Starts false and is read and written only through isShowDone and setShowDone.
     */
    private boolean mShowDone;

    /**
     * Forwards with a null context.
     */
    public static List<AbsPanelData> parse(List<AlgorithmGameDTO> gameList, String sceneId, String currentPageId) {
        return parse(gameList, sceneId, currentPageId, null);
    }

    /**
     * Adds one title and its rows for each folder, in folder order. A folder whose game list is
     * null or holds fewer than four games adds nothing, so a title never appears without at least
     * one row.
     */
    public static List<AbsPanelData> parseRelatedGameFolder(List<RelatedGameFolderDTO> folderList, String sceneId, String currentPageId, RecommendContext context) {
        if (folderList == null || folderList.size() == 0) return new ArrayList<>();
        List<AbsPanelData> list = new ArrayList<>();
        for (RelatedGameFolderDTO folder : folderList) {
            // create base data
            List<DownLoadItemDataWrapper> baseDataList = new ArrayList<>();
            ArrayList<AlgorithmGameDTO> games = (ArrayList<AlgorithmGameDTO>) folder.getGames();
            if (games == null) continue;
            for (AlgorithmGameDTO game : games) {
                baseDataList.add(DownLoadItemDataWrapper.wrapper(game));
            }
            if (baseDataList.size() == 0) continue;
            // Only whole rows are built: with 10 games, row = 2, games 0-7 are shown and games 8
            // and 9 are not.
            int row = baseDataList.size() / 4;
            if (row == 0) continue;

            // create title data
            RCTitlePanelData titleData = new RCTitlePanelData();
            RecommendColumnStyle columnStyle = new RecommendColumnStyle();
            columnStyle.setStyleId("cs0310");
            // The reason text has three segments, and the folder's game name is the highlighted
            // middle one.
            List<RecommendReasonText> reasonTextList = new ArrayList<>();
            reasonTextList.add(new RecommendReasonText("下了", false));
            reasonTextList.add(new RecommendReasonText(folder.getGameName(), true));
            reasonTextList.add(new RecommendReasonText("的人还会下载", false));
            columnStyle.setReasonTextList(reasonTextList);
            titleData.setColumnStyle(columnStyle);
            titleData.setSceneId(sceneId);
            titleData.setCurrentPageId(currentPageId);
            titleData.setColumnId("xlyx");
            // Stores the folder's game id and name on the title as bound data.
            Map<String, Object> extraInfo = new HashMap<>(4);
            extraInfo.put("gameId", folder.getGameId());
            extraInfo.put("gameName", folder.getGameName());
            titleData.setBindDataMap(extraInfo);
            list.add(titleData);

            for (int i = 0; i < row; i++) {
                // Row i covers items i*4 to i*4+3; subList returns a view of baseDataList, which
                // is not changed afterwards.
                List<DownLoadItemDataWrapper> dataList = baseDataList.subList(i * 4, (i + 1) * 4);
                RCHorizontalLayoutPanelData panel = new RCHorizontalLayoutPanelData();
                panel.setTitlePanelData(titleData);
                panel.setColumnId("xlyx");
                panel.setSceneId(sceneId);
                panel.addDataWrapper(dataList);
                list.add(panel);
            }
            // Set once the rows exist, so the title's data list holds exactly the items placed in
            // rows.
            titleData.setColumnNum(4);
            titleData.setChildNum(row);
            titleData.setDataWrapperList(baseDataList.subList(0, row * 4));
        }
        return list;
    }

    /**
     * Gives the style the id cs0300 and the same three-segment reason as the folder titles, then
     * attaches the style to the column.
     */
    private static void addStyle(String gameName, RecommendColumn column, RecommendColumnStyle style) {
        List<RecommendReasonText> reasonTextList = new ArrayList<>();
        style.setStyleId("cs0300");
        RecommendReasonText text1 = new RecommendReasonText();
        text1.setRawText("下了");
        text1.setHighlight(false);
        RecommendReasonText text2 = new RecommendReasonText();
        text2.setRawText(gameName);
        text2.setHighlight(true);
        RecommendReasonText text3 = new RecommendReasonText();
        text3.setRawText("的人还会下载");
        text3.setHighlight(false);
        reasonTextList.add(text1);
        reasonTextList.add(text2);
        reasonTextList.add(text3);
        style.setReasonTextList(reasonTextList);
        column.setColumnStyle(style);
    }

    public int getType() {
        return mType;
    }

    public boolean isShowDone() {
        return mShowDone;
    }

    public void setShowDone(boolean showDone) {
        mShowDone = showDone;
    }

    public static List<AbsPanelData> parse(List<AlgorithmGameDTO> gameList, String sceneId, String currentPageId, RecommendContext context) {
        return parse(gameList, sceneId, currentPageId, null, "");
    }

    /**
     * Builds a single youmaylike block for the whole list. Unlike the folder version, it adds the
     * title whenever the list is non-empty. If fewer than four games give zero rows, the title's
     * child count is 0 and its data list is empty.
     */
    public static List<AbsPanelData> parse(List<AlgorithmGameDTO> gameList, String sceneId, String currentPageId, RecommendContext context, String jsonInfo) {
        if (gameList == null || gameList.size() == 0) return new ArrayList<>();
        List<AbsPanelData> list = new ArrayList<>();

        List<DownLoadItemDataWrapper> baseDataList = new ArrayList<>();
        for (int i = 0; i < gameList.size(); i++) {
            baseDataList.add(DownLoadItemDataWrapper.wrapper(gameList.get(i)));
        }

        RCTitlePanelData titleData = new RCTitlePanelData();
        titleData.setColumnStyle(new RecommendColumnStyle());
        titleData.setDefaultReason("猜你喜欢");
        titleData.setSceneId(sceneId);
        titleData.setCurrentPageId(currentPageId);
        titleData.setColumnId("youmaylike");
        list.add(titleData);

        // Example: with 7 games, row = 1, so one panel shows games 0-3, and games 4-6 are wrapped
        // but not shown.
        int row = gameList.size() / 4;

        for (int i = 0; i < row; i++) {
            List<DownLoadItemDataWrapper> dataList = baseDataList.subList(i * 4, (i + 1) * 4);
            RCHorizontalLayoutPanelData panel = new RCHorizontalLayoutPanelData();
            panel.setTitlePanelData(titleData);
            panel.setColumnId(titleData.getColumnId());
            panel.setSceneId(sceneId);
            panel.addDataWrapper(dataList);
            list.add(panel);
        }
        titleData.setColumnNum(4);
        titleData.setChildNum(row);
        titleData.setDataWrapperList(baseDataList.subList(0, row * 4));
        return list;
    }
}
