/*
 * A RecyclerView that sets up its own vertical LinearLayoutManager and RankViewAdapter, and turns
 * lists of Game into GameItemData rows for it. setData replaces the rows and, when the tag has
 * games or categories, swaps in a fresh ItemRankHeaderViewHolder. addData appends further rows
 * whose rank numbers continue from the adapter's count. The filter listener is copied into each
 * header when the header is created, so setOnFilterChangedListener must be called before setData
 * for the header to get it.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;

import app.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.RankCategoryChangeListener;

/**
 * 排行榜的RecycleView
 */
public class RankRecyclerView extends RecyclerView {

    private RankViewAdapter mAdapter;
    private RankCategoryChangeListener mOnRankFilterChangedListener;

    public RankRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public RankRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mAdapter = new RankViewAdapter(context);
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(mAdapter);
    }

    /**
     * A header is built only for a non-null tag with at least one banner game or at least one
     * category.
     */
    private boolean needShowHeader(CategoryRankTagList.CategoryRankTag tag) {
        return tag != null && (!CollectionUtils.isEmpty(tag.getGameList()) || !CollectionUtils.isEmpty(tag.getCateList()));
    }


    private List<? extends AbsFindGameItemData> transfer(String sourceFrom, List<Game> gameList, boolean hasIndexShow, boolean needShowPublishTime, int showType) {
        if (gameList == null) return Collections.emptyList();
        // Numbering continues after the existing items: with 20 items in the adapter the new rows
        // start at 21, and an empty adapter starts at 1.
        return transfer(sourceFrom, gameList, hasIndexShow, mAdapter.getCount() > 0 ? mAdapter.getCount() + 1 : 1, needShowPublishTime, showType);
    }

    private List<? extends AbsFindGameItemData> transfer(String sourceFrom, List<Game> gameList, boolean hasIndexShow, int startIndex, boolean needShowPublishTime, int showType) {
        if (gameList == null) return Collections.emptyList();
        List<AbsFindGameItemData> result = new ArrayList<>();

        for (int i = 0; i < gameList.size(); i++) {
            Game game = gameList.get(i);
            // When hasIndexShow is false the row gets index -1 instead of a rank number.
            result.add(new GameItemData(sourceFrom, game, hasIndexShow ? (startIndex + i) : -1, needShowPublishTime, showType));
        }

        return result;
    }

    public void addData(String sourceFrom, List<Game> gameList, boolean hasIndexShow, boolean needShowPublishTime, int showType) {
        mAdapter.addAll(transfer(sourceFrom, gameList, hasIndexShow, needShowPublishTime, showType));
    }

    public void setData(String sourceFrom, CategoryRankTagList.CategoryRankTag cateTag, List<Game> gameList, boolean showVideo) {
        List<AbsFindGameItemData> dataList = new ArrayList<>();

        if (needShowHeader(cateTag)) {
            // Old headers are removed only when a new one will be added; if the tag needs no
            // header, any existing header stays.
            mAdapter.removeAllHeader();
            if (TextUtils.isEmpty(cateTag.cateTag)) {
                // Writes sourceFrom into the caller's tag when its cateTag is empty, so the header
                // uses it as its banner tag and as the column name in its logs.
                cateTag.cateTag = sourceFrom;
            }
            mAdapter.addHeader(createHeader(cateTag));
        }
        // A null tag gives type 0. Type 4 turns on the publish time for each row, and numbering
        // always restarts at 1 here.
        int showType = cateTag != null ? cateTag.getType() : 0;
        dataList.addAll(transfer(sourceFrom, gameList, showVideo, 1, showType == 4, showType));
        mAdapter.setData(dataList);
    }

    public void setOnFilterChangedListener(RankCategoryChangeListener onRankFilterChangedListener) {
        mOnRankFilterChangedListener = onRankFilterChangedListener;
    }

    public ItemRankHeaderViewHolder createHeader(CategoryRankTagList.CategoryRankTag tag) {
        ItemRankHeaderViewHolder headerViewHolder = new ItemRankHeaderViewHolder(
            LayoutInflater.from(getContext()).inflate(R.layout.find_game_subtab_rank_header, this, false));
        // The listener is copied now; later calls to setOnFilterChangedListener do not reach this
        // header.
        headerViewHolder.setOnRankFilterChangedListener(mOnRankFilterChangedListener);
        headerViewHolder.setData(tag);
        headerViewHolder.setListener(new ValueCallback<Game>() {
            @Override
            public void onReceiveValue(Game value) {
                // Header banner taps go to the adapter's detail jump, using the tag's cateTag as
                // read at tap time.
                mAdapter.jumpToDetail(value, tag.cateTag);
            }
        });
        return headerViewHolder;
    }

}
