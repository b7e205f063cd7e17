/*
 * Renders one search-suggestion row: the suggested word is drawn with the user's typed part bolded
 * and recolored. Tapping the row opens the word's landing URL when it has one, and otherwise
 * broadcasts a "search_associate_word_click" notification carrying the word. Each bind also
 * attaches a click tracker that logs the word, the typed keyword, the scene and recommendation
 * ids, and a one-based row position.
 */
package cn.brivovia.gamemanager.modules.searchnew.searchviews;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bundle.BundleBuilder;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchAssociateWord;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import app.activity.FrameworkManager;
import track.metalog.MetaLogTracker;

import com.r2.diablo.arch.component.navigation.Navigation;

public class AutoCompleteItemViewHolder extends BizLogItemViewHolder<SearchAssociateWord> {

    public static int LAYOUT_ID = R.layout.layout_auto_complete_item_new;

    private TextView mTvKeyword;
    public AutoCompleteItemViewHolder(View itemView) {

        super(itemView);
        mTvKeyword = itemView.findViewById(R.id.tv_keyword);
    }

    /**
     * A null item gives empty strings for both the full word and the typed part. The whole word
     * first gets the base grey color, then the typed keyword is passed to bold and colorText so
     * the builder can highlight it inside the word.
     */
    private Spannable buildText(SearchAssociateWord item) {
        String keyword = item == null ? "" : item.getWord();
        String inputKeyword = item == null ? "" : item.getInputKeyword();
        RichTextBuilder builder = new RichTextBuilder(getContext()).appendText(keyword).setTextColorRes(R.color.color_main_grey_1);
        builder.bold(inputKeyword);
        builder.colorText(inputKeyword);
        return builder.getSpannable();
    }

    @Override
    public void onBindItemData(final SearchAssociateWord word) {
        super.onBindItemData(word);
        // Null data returns early, leaving whatever text and click listener the view already had
        // from an earlier bind.
        if (word == null)
            return;
        mTvKeyword.setText(buildText(word));
        // The listener captures this bound word, and setting it replaces any listener from a
        // previous bind of the same view.
        itemView.setOnClickListener((v) -> {
            if (!TextUtils.isEmpty(word.getLandingUrl())) {
                Navigation.jumpTo(word.getLandingUrl(), null);
            } else {
                FrameworkManager.getInstance().getEnvironment().sendNotification(
                        "search_associate_word_click",
                        new BundleBuilder().putString("keyword", word.getWord()).create());
            }

        });
        // Position is logged one-based, so the first row (item position 0) logs 1. An empty
        // keyword type is logged as "associate".
        MetaLogTracker.getInstance().createClickTracker(itemView, "sug_word")
                .putParam("item_name", word.getWord())
                .putParam("keyword", word.getInputKeyword())
                .putParam("scene_id", word.getSceneId())
                .putParam("recid", word.getRecId())
                .putParam("position", getItemPosition() + 1)
                .putParam("keyword_type", TextUtils.isEmpty(word.getKeywordType()) ? "associate" : word.getKeywordType())
                .putParam("position", getItemPosition() + 1);

    }
}
