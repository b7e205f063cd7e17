/*
 * Renders one row of up to four game tiles side by side inside a vertical LinearLayout, with a 5dp
 * white strip below them. The tiles are built once in the constructor. onBindItemData fills or
 * hides them from the panel's wrapper array, and onBindListItemData attaches a click tracker to
 * each filled tile. A tile click opens the game detail page with the stat bundle plus the game's
 * id, rec id and game object. Column and element names come from the stat bundle's "column_name"
 * and from whether the column id starts with "youmaylike", and mCol, mEle and mSceneId are
 * rewritten on each bind.
 */
package cn.brivovia.gamemanager.recommend.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.recommend.VerticalGameItemView;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;
import cn.brivovia.gamemanager.recommend.pojo.RCHorizontalLayoutPanelData;
import cn.brivovia.gamemanager.recommend.pojo.RCTitlePanelData;
import cn.brivovia.gamemanager.recommend.pojo.related.AlgorithmGameDTO;
import cn.brivovia.library.util.DensityUtil;

import app.activity.FrameworkManager;

import java.util.ArrayList;
import java.util.List;

import track.metalog.MetaLogTracker;
import observable.DataList;

/**
 * 横向混排游戏item的父类viewGroup
 * 注意，这个不是横屏的列表
 */
public class RCHorizontalLayoutViewHolder extends RCBaseViewHolder<RCHorizontalLayoutPanelData> {

    private LinearLayout mContainer;
    private View mBottomPadding;
    private LinearLayout mHeadContainer;
    private List<VerticalGameItemView> mVerticalGameItemViews;

    /**
     * Number of tile views built per row; in updateView, wrapper entries at this index or beyond
     * get no view.
     */
    private static final int MAX_SIZE = 4;

    private LayoutParams mChildParam;

    public RCHorizontalLayoutViewHolder(View itemView) {
        super(itemView);

        // itemView must be a LinearLayout, since it is cast here and reused as the outer vertical
        // container.
        mContainer = (LinearLayout) itemView;
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.addView(createContentView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBottomPadding = new View(getContext());
        mBottomPadding.setBackgroundColor(Color.WHITE);
        mContainer.addView(mBottomPadding, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 5f)));

        mChildParam = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    }

    /**
     * Builds the horizontal tile row with 12dp side padding. Each tile has zero width and weight
     * 1, and INVISIBLE tiles keep their space, so a single game still takes a quarter of the row.
     */
    private View createContentView() {
        mVerticalGameItemViews = new ArrayList<>(MAX_SIZE);
        mHeadContainer = new LinearLayout(getContext());
        mHeadContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DensityUtil.dpToPx(getContext(), 12f);
        mHeadContainer.setPadding(padding, 0, padding, 0);
        mHeadContainer.setOrientation(LinearLayout.HORIZONTAL);
        mChildParam = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        for (int i = 0; i < MAX_SIZE; i++) {
            VerticalGameItemView view = new VerticalGameItemView(getContext());
            // The loop index is copied into a final local so that each listener reads its own
            // slot. The panel data is looked up at click time, so after a rebind the tile opens
            // the newly bound game.
            final int position = i;
            view.setLayoutParams(mChildParam);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItemClick(getPanelData().getDataWrapper(position));
                }
            });
            mHeadContainer.addView(view);
            mVerticalGameItemViews.add(view);
        }
        return mHeadContainer;
    }

    /**
     * Does nothing unless a wrapper exists and the framework environment is set. Stat keys are
     * copied first so the keys below override any of the same name; for mCol "xzgl" and mEle
     * "cnxh", from_column becomes "xzgl_cnxh".
     */
    private void doItemClick(DownLoadItemDataWrapper downLoadItemDataWrapper) {
        if (downLoadItemDataWrapper != null && FrameworkManager.getInstance().getEnvironment() != null) {
            Bundle bundle = new Bundle();
            if (stat != null) {
                bundle.putAll(stat);
            }
            bundle.putString("from_column", mCol + "_" + mEle);
            bundle.putInt("gameId", downLoadItemDataWrapper.getGameId());
            bundle.putString("rec_id", downLoadItemDataWrapper.getRecId());
            bundle.putParcelable("game", downLoadItemDataWrapper.getGame());
            PageRouterMapping.GAME_DETAIL.jumpTo(bundle);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Flags the panel as shown the first time it attaches; later attaches leave the flag set.
        if (!getPanelData().isShowDone()) {
            getPanelData().setShowDone(true);
        }
    }

    /**
     * Returns the 1-based rank of data among type-1 entries. For types [1,4,1,4] with data at
     * index 2, one type-1 entry comes before it, giving 2. If data is absent, the result is the
     * type-1 count plus one.
     */
    private int findCardPos(DataList<AbsPanelData> observableList, RCTitlePanelData data) {
        int count = 0;
        for (int i = 0; i < observableList.size(); i++) {
            AbsPanelData d = observableList.get(i);
            if (d.getType() == 1) {
                if (d == data) {
                    break;
                }
                count++;
            }
        }
        return count + 1;
    }

    /**
     * Outside "youmaylike" columns the position is the slot index plus one. Inside them it is the
     * 1-based index of data in the title panel's full list, matched by identity, or 0 if it is not
     * found; the third entry gives 3.
     */
    private int findRealPos(List<DownLoadItemDataWrapper> observableList, DownLoadItemDataWrapper data, int pos) {
        if (!getData().getColumnId().startsWith("youmaylike")) {
            return pos + 1;
        }
        for (int i = 0; i < observableList.size(); i++) {
            if (observableList.get(i) == data) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onBindListItemData(DataList observableList, int position, RCHorizontalLayoutPanelData childData) {
        super.onBindListItemData(observableList, position, childData);
        for (int i = childData.getDataWrapperList().length - 1; i >= 0; i--) {
            DownLoadItemDataWrapper data = childData.getDataWrapper(i);

            int rcSceneId = 0;
            String rcid = "";
            String sourceGameName = "";
            int sourceGameId = 0;
            // Without a title panel the position stays the 0-based slot index; with one,
            // findRealPos supplies it.
            int pos = i;
            if (childData.getTitlePanelData() != null) {
                pos = findRealPos(childData.getTitlePanelData().getDataWrapperList(), data, i);
                sourceGameName = childData.getTitlePanelData().getBindData("gameName", "");
                sourceGameId = childData.getTitlePanelData().getBindData("gameId", (Integer) 0);
            }
            // Scene and rec ids come only from algorithm-typed game DTOs; other DTOs keep 0 and
            // the empty string.
            if (data.gameDTO != null && data.gameDTO instanceof AlgorithmGameDTO) {
                rcSceneId = ((AlgorithmGameDTO) data.gameDTO).getSceneId();
                rcid = ((AlgorithmGameDTO) data.gameDTO).getRecId();
            }
            boolean show_relevant_way = getData().getColumnId().startsWith("youmaylike"); // 相关的方式猜你喜欢
            // The tracker's spmc is read from the stat bundle, and is empty when there is no
            // bundle.
            String spmc = stat != null ? stat.getString("spmc", "") : "";

            MetaLogTracker.getInstance()
                    .createClickTracker(mVerticalGameItemViews.get(i), spmc)
                    .putParam("spmd", show_relevant_way ? "guess" : "related") // 相关的方式
                    .putParam("game_id", data.getGameId())
                    .putParam("game_name", data.getGameName())
                    .putParam("position", pos)
                    .putParam("scene_id", rcSceneId)
                    .putParam("recid", rcid)
                    .putParam("source_game_name", sourceGameName)
                    .putParam("source_game_id", sourceGameId)
            ;
        }
    }

    @Override
    public void onBindItemData(RCHorizontalLayoutPanelData data) {
        super.onBindItemData(data);
        updateView(data);
    }

    private void updateView(RCHorizontalLayoutPanelData panelData) {
        mBottomPadding.setVisibility(View.VISIBLE);
        DownLoadItemDataWrapper[] list = panelData.getDataWrapperList();
        // An empty or null list hides every item view and returns.
        if (list == null || list.length == 0) {
            for (VerticalGameItemView view : mVerticalGameItemViews) {
                view.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // Each bind sets every slot to VISIBLE or INVISIBLE, so a recycled holder shows no tiles
        // left over from a longer earlier list.
        for (int i = 0; i < MAX_SIZE; i++) {

            // Slots at or past list.length are hidden.
            if (i < mVerticalGameItemViews.size() && i >= list.length) {
                mVerticalGameItemViews.get(i).setVisibility(View.INVISIBLE);
            }
            if (i < mVerticalGameItemViews.size() && i < list.length) {
                mVerticalGameItemViews.get(i).setVisibility(View.VISIBLE);
                // Each tile gets its own copy of the stat entries, so the column names put below
                // are not written into stat itself.
                Bundle bundle = new Bundle();
                if (stat != null) {
                    bundle.putAll(stat);
                }
                // setCol also picks mSceneId from the column name, and setEle marks the element
                // "cnxh" for "youmaylike" columns and "xlyx" otherwise. doItemClick later reads
                // both fields.
                setCol(bundle.getString("column_name"));
                setEle(getData().getColumnId().startsWith("youmaylike") ? "cnxh" : "xlyx");

                bundle.putString("column_name", mCol);
                bundle.putString("column_element_name", mEle);
                mVerticalGameItemViews.get(i).setData(list[i].gameDTO, list[i].downloadBtnData, bundle);
            }
        }
    }
}
