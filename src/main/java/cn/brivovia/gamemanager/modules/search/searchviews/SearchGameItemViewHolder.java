/*
 * Shows an autocomplete result that is a game, using the common game item layout, while keeping
 * the attached AutoCompleteWord (data.extra) for statistics and click forwarding. onBindItemData
 * stores that word, lets the base class bind the game, and then adjusts truncation, hides the rank
 * slot and shows or hides the live icon. onBindListItemData installs a row click, which logs and
 * then forwards to a KeywordClickListener, and a download-button click, which only logs.
 * getGameStatusBundle adds this search context under "args_stat".
 */
package cn.brivovia.gamemanager.modules.search.searchviews;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import download.stat.DownloadStatReporter;

import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.gamemanager.ButtonClickListener;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.search.pojo.AutoCompleteWord;
import cn.brivovia.gamemanager.viewholder.CommonGameItemViewHolder;
import cn.brivovia.gamemanager.viewholder.pojo.CommonGameItemData;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import search.config.SearchStats;

import observable.DataList;

public class SearchGameItemViewHolder extends CommonGameItemViewHolder<AutoCompleteWord> {

    /**
     * The extra of the most recent bind. It is read later by the exposure log, the click handlers
     * and getGameStatusBundle, so it is only valid after onBindItemData has run.
     */
    public AutoCompleteWord mAutoCompleteWord;

    public SearchGameItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The live icon is shown only when the game has a live room that reports isLiveOn. A null game
     * or a null room hides it, so a recycled row never keeps a stale icon.
     */
    private void bindLiveInfo(Game game) {
        if (game != null) {
            LiveRoomDTO liveRoomDTO = game.getLiveRoom();
            if (liveRoomDTO != null && liveRoomDTO.isLiveOn()) {
                showLivingIcon();
            } else {
                hideLivingIcon();
            }
        } else {
            hideLivingIcon();
        }
    }

    private void itemViewClick() {
        // The click is forwarded only to a KeywordClickListener. With any other listener, or none,
        // the row click is logged but goes nowhere.
        if (getListener() instanceof AutoCompleteItemViewHolder.KeywordClickListener) {
            ((AutoCompleteItemViewHolder.KeywordClickListener) getListener()).onItemClick(getView(), mAutoCompleteWord, getItemPosition());
        }
    }

    @Override
    public Bundle getGameStatusBundle() {
        // Reads the current item, so this must only be called after a bind.
        CommonGameItemData<AutoCompleteWord> data = getData();
        Game game = data.game;
        // The game's recommend flag is preferred. The word's isFixed is the fallback when
        // recommend is null.
        int isFixed = game.recommend != null ? game.recommend.isFixed : data.extra.isFixed;
        Bundle statBundle = new Bundle();
        statBundle.putString("recid", mAutoCompleteWord.recId);
        statBundle.putString("is_fixed", String.valueOf(isFixed));
        statBundle.putString("card_name", "zhida");
        statBundle.putString("game_id", String.valueOf(game.getGameId()));
        statBundle.putString("game_name", game.getGameName());
        statBundle.putString("status", DownloadStatReporter.getGameStatusAndSync(game));
        statBundle.putString("keyword", data.extra.getKeyword());
        // Bundle keys are unique, so this second "recid" put, taken from the game, replaces the
        // earlier one taken from the word.
        statBundle.putString("recid", game.getRecId());
        statBundle.putString("position", String.valueOf(data.extra.getGameIndex().getIndex()));
        statBundle.putString("num", String.valueOf(data.extra.getGameIndex().getTotal()));

        Bundle bundle = super.getGameStatusBundle();
        // The search-specific fields travel nested under "args_stat" inside the base class's
        // status bundle, not as top-level keys.
        bundle.putBundle("args_stat", statBundle);

        return bundle;
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        SearchStats.logAutoCompleteGameExpose(mAutoCompleteWord, getItemPosition() + 1, AutoCompleteWord.PAGE_SIZE);
    }

    @Override
    public void onBindItemData(CommonGameItemData<AutoCompleteWord> data) {
        // Stored before delegating, so the word is already current when the base bind runs and
        // when any later callback reads it.
        mAutoCompleteWord = data.extra;
        super.onBindItemData(data);
        mTvName.setEllipsize(TextUtils.TruncateAt.END);
        mNoRankHolder.setVisibility(View.GONE);
        bindLiveInfo(data.game);
    }

    @Override
    public void onBindListItemData(DataList dataList, final int position, final CommonGameItemData<AutoCompleteWord> data) {
        super.onBindListItemData(dataList, position, data);
        // Row clicks are logged as item clicks. The status button is logged separately as a game
        // click. Both use the 1-based position captured at this bind and the fixed PAGE_SIZE.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchStats.logAutoCompleteItemClick(mAutoCompleteWord, position + 1, AutoCompleteWord.PAGE_SIZE);
                itemViewClick();
            }
        });
        SearchStats.bindZhidaGameClick(this.itemView, data, position, "btn_block");
        mBtnGameStatus.setOnButtonClickListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DownloadBtnConstant constant) {
                SearchStats.logAutoCompleteGameClick(mAutoCompleteWord, position + 1, AutoCompleteWord.PAGE_SIZE);
            }
        });
    }
}
