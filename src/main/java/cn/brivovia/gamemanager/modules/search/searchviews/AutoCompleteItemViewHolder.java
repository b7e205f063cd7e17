/*
 * Binds one autocomplete suggestion row: the keyword text built by the listener, an optional count
 * line, the two dividers and the tracking parameters on the item view. onBindListItemData fills
 * the views and then calls statViewExport. That call tags the row as a game card ("zhida") when
 * the word carries a game, and as a suggested-word card ("sug_word") otherwise.
 * onBindListItemEvent installs the click handler, which logs the click and then forwards it to the
 * listener. The exposure is logged by onVisibleToUserDelay. Binding requires a listener that
 * implements KeywordClickListener, because the keyword text comes from it.
 */
package cn.brivovia.gamemanager.modules.search.searchviews;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import download.stat.DownloadStatReporter;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.pojo.AutoCompleteWord;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.sdk.tracker.TrackItem;

import search.config.SearchStats;

import click.ItemClickListener;

import observable.DataList;

import java.text.DecimalFormat;

public class AutoCompleteItemViewHolder extends BizLogItemViewHolder<AutoCompleteWord> {

    private TextView mTvKeyword;
    private TextView mTvKeywordDecs;
    private View mViewDiverTop;
    private View mViewDiverBottom;

    /**
     * Adapter position from the latest bind. It is passed to getKeywordSpan so the listener can
     * style the keyword for this slot.
     */
    private int mPosition;

    public AutoCompleteItemViewHolder(View itemView) {
        super(itemView);
        mTvKeyword = itemView.findViewById(R.id.tv_keyword);
        mTvKeywordDecs = itemView.findViewById(R.id.tv_keyword_desc);
        mViewDiverTop = itemView.findViewById(R.id.idDiverTop);
        mViewDiverBottom = itemView.findViewById(R.id.idDiverBottom);
    }

    /**
     * Rebuilds the tracking parameters on every bind, so a recycled view never keeps the previous
     * word's values. Game cards take position and num from getGameIndex(), and word cards take
     * them from getIndex().
     */
    private void statViewExport(AutoCompleteWord autoCompleteWord, int position) {
        Game game = autoCompleteWord.game;
        if (game != null) {
            // The game's own recommend flag wins. For example, if game.recommend.isFixed is 1 and
            // the word's isFixed is 0, then 1 is reported. The word's flag is used only when
            // recommend is null.
            int isFixed = game.recommend != null ? game.recommend.isFixed : autoCompleteWord.isFixed;
            TrackItem.bindTrackItem(this.itemView, "")
                    .putParam("btn_name", "btn_block")
                    .putParam("is_fixed", isFixed)
                    .putParam("card_name", "zhida")
                    .putParam("game_id", game.getGameId())
                    .putParam("game_name", game.getGameName())
                    .putParam("status", DownloadStatReporter.getGameStatusAndSync(game))
                    .putParam("keyword", autoCompleteWord.getKeyword())
                    .putParam("keyword_type", "normal")
                    .putParam("item_type", "")
                    .putParam("query_id", autoCompleteWord.queryId)
                    .putParam("recid", autoCompleteWord.getRecId())
                    .putParam("position", autoCompleteWord.getGameIndex().getIndex())
                    .putParam("num", autoCompleteWord.getGameIndex().getTotal());
        } else {
            // 搜索词推荐
            TrackItem.bindTrackItem(this.itemView, "")
                    .putParam("item_name", autoCompleteWord.getName())
                    .putParam("is_fixed", autoCompleteWord.isFixed)
                    .putParam("card_name", "sug_word")
                    .putParam("keyword", autoCompleteWord.getKeyword())
                    .putParam("keyword_type", "normal")
                    .putParam("item_type", "")
                    .putParam("query_id", autoCompleteWord.queryId)
                    .putParam("recid", autoCompleteWord.getRecId())
                    .putParam("position", autoCompleteWord.getIndex().getIndex())
                    .putParam("num", autoCompleteWord.getIndex().getTotal());
        }
    }

    /**
     * Returns "" for zero or negative counts and plain digits below 10000. Larger counts are
     * divided by 10000, formatted with at most one decimal and given the 万 suffix. For example,
     * 9999 gives "9999", 10000 gives "1万", and 12345 gives "1.2万".
     */
    public String convertNum(long num) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        if (num <= 0) {
            return "";
        }
        if (num < 10000) {
            return String.valueOf(num);
        } else {
            return decimalFormat.format(num * 1.0f / 10000) + "万";
        }
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // Positions in the log are 1-based, so adapter slot 0 is reported as 1. The total is
        // always the fixed PAGE_SIZE, not the list size.
        SearchStats.logAutoCompleteGameExpose(getData(), getItemPosition() + 1, AutoCompleteWord.PAGE_SIZE);
    }

    @Override
    public void onBindListItemData(DataList dataList, int position, AutoCompleteWord autoCompleteWord) {
        super.onBindListItemData(dataList, position, autoCompleteWord);
        mPosition = position;
        // A listener must be set before binding, because the keyword text is produced by its
        // getKeywordSpan and is not read from the word directly.
        KeywordClickListener listener = (KeywordClickListener) getListener();
        mTvKeyword.setText(listener.getKeywordSpan(autoCompleteWord, mPosition));
        // The count line is shown only for a positive showCount. A wordSourceType of 1 selects the
        // game-count string, and any other value selects the topic-count string.
        if (autoCompleteWord.showCount > 0) {
            mTvKeywordDecs.setVisibility(View.VISIBLE);
            if (autoCompleteWord.wordSourceType == 1) {
                mTvKeywordDecs.setText(getContext().getString(R.string.search_game_count, convertNum(autoCompleteWord.showCount)));
            } else {
                mTvKeywordDecs.setText(getContext().getString(R.string.search_topic_count, convertNum(autoCompleteWord.showCount)));
            }
        } else {
            mTvKeywordDecs.setVisibility(View.GONE);
        }
        // The top divider is always shown. The bottom divider appears only on the last row: in a
        // list of 5, only position 4 shows it. With no data list, every row hides it.
        mViewDiverTop.setVisibility(View.VISIBLE);
        if (getDataList() != null && (position == getDataList().size() - 1)) {
            mViewDiverBottom.setVisibility(View.VISIBLE);
        } else {
            mViewDiverBottom.setVisibility(View.GONE);
        }
        statViewExport(autoCompleteWord, position);
    }

    @Override
    public void onBindListItemEvent(DataList dataList, int position, AutoCompleteWord autoCompleteWord, Object listener) {
        super.onBindListItemEvent(dataList, position, autoCompleteWord, listener);
        // The click is logged first, and the listener is fetched again at click time with a null
        // check. Position and word are the values captured at this bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchStats.logAutoCompleteGameClick(getData(), position + 1, AutoCompleteWord.PAGE_SIZE);
                KeywordClickListener listener = (KeywordClickListener) getListener();
                if (listener != null) {
                    listener.onItemClick(v, autoCompleteWord, position);
                }
            }
        });
    }

    /**
     * Extends the generic item click callback with a keyword click and with the builder of the
     * highlighted keyword text that onBindListItemData displays.
     */
    public interface KeywordClickListener<D> extends ItemClickListener<D> {


        void onKeywordClick(View view, D data, int position);

        Spannable getKeywordSpan(D data, int position);
    }
}
