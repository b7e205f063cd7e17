/*
 * Shows a list of Topic entries as one full-width feed row holding a horizontal RecyclerView of
 * topic cards. setData passes the list to an inner adapter whose factory knows a single view type,
 * 0, built by the nested ExtraTopicItemViewHolder. Each card shows a name, an optional tips-word
 * image and a background logo, and logs an exposure when it is shown. A click opens the topic
 * detail page and logs the click under column "ht" with a 1-based position.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.BundleBuilder2;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.uikit.recyclerview.decoration.DividerItemDecoration;
import cn.brivovia.library.util.DensityUtil2;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.List;

public class ExtraTopicViewHolder extends BizLogItemViewHolder<List<Topic>> {

    public static final int ITEM_LAYOUT = R.layout.layout_index_content_lite_topic_extra;

    private RecyclerView mListView;

    private RecyclerViewAdapter<Topic> mAdapter;

    public ExtraTopicViewHolder(View itemView) {
        super(itemView);
        mListView = (RecyclerView) $(R.id.topic_list);
        mListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A 4 dp gap between cards, converted to pixels for the current display density.
        mListView.addItemDecoration(new DividerItemDecoration(
                DensityUtil2.dpToPxInt(getContext(), 4.0F), false, false));

        MultiTypeViewHolderFactory viewHolderFactory = new MultiTypeViewHolderFactory();
        // Type 0 is the only registered type, so every Topic in the inner adapter is bound by
        // ExtraTopicItemViewHolder.
        viewHolderFactory.addType(0, ExtraTopicItemViewHolder.ITEM_LAYOUT, ExtraTopicItemViewHolder.class);
        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<Topic>(), viewHolderFactory);
        // With no item animator, a new list from setData is drawn directly, without change
        // animations.
        mListView.setItemAnimator(null);
        mListView.setAdapter(mAdapter);
        // Nested scrolling is off so horizontal swipes in the card list are not reported to the
        // outer feed as nested scrolls.
        mListView.setNestedScrollingEnabled(false);
    }

    private void setFullSpan() {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Full span is set on attach, when the staggered layout params exist, so the row spans all
        // columns instead of one.
        setFullSpan();
    }

    @Override
    public void setData(List<Topic> data) {
        super.setData(data);
        // The inner adapter receives the new list on each bind, so the card list follows whatever
        // data this row was last given.
        mAdapter.setAll(data);
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return mListView;
    }


    /**
     * A card for one Topic in the row's horizontal list, created through the factory registered in
     * the outer constructor.
     */
    public static final class ExtraTopicItemViewHolder extends BizLogItemViewHolder<Topic> {

        public static final int ITEM_LAYOUT = R.layout.layout_extra_topic_item;

        private TextView mTvTopicName;

        private ImageLoadView mIvTopicIcon;

        private ImageLoadView mIvBg;

        public ExtraTopicItemViewHolder(View itemView) {
            super(itemView);
            mTvTopicName = (TextView) $(R.id.tv_topic_name);
            mIvTopicIcon = (ImageLoadView) $(R.id.iv_topic_icon);
            mIvBg = (ImageLoadView) $(R.id.iv_topic_bg);
        }

        @Override
        public void onVisibleToUserDelay() {
            super.onVisibleToUserDelay();
            // The exposure is skipped when no Topic is bound, since topic_id is read from it.
            if (getData() != null) {
                BizLogBuilder.make("show").eventOfItemExpro()
                        .setArgs("column_name", "ht")
                        .setArgs("column_position", getItemPosition() + 1)
                        .setArgs("recid", "recid")
                        .setArgs("topic_id", getData().topicId)
                        .commit();
            }
        }

        @Override
        public void onBindItemData(Topic data) {
            super.onBindItemData(data);
            // An empty or null name hides the text view with GONE. Both branches set visibility
            // because a reused holder may still carry the previous card's state.
            if (!TextUtils.isEmpty(data.topicName)) {
                mTvTopicName.setVisibility(View.VISIBLE);
                mTvTopicName.setText(data.topicName);
            } else {
                mTvTopicName.setVisibility(View.GONE);
            }

            // The tips-word icon is loaded and shown only when its URL is non-empty; otherwise it
            // is hidden.
            if (!TextUtils.isEmpty(data.topicTipsWordUrl)) {
                ImageUtils.loadImageIntoViewWithDefaults(mIvTopicIcon, data.topicTipsWordUrl);
                mIvTopicIcon.setVisibility(View.VISIBLE);
            } else {
                mIvTopicIcon.setVisibility(View.GONE);
            }

            // Unlike the icon, the background logo is loaded without an emptiness check.
            ImageUtils.loadImageIntoViewWithDefaults(mIvBg, data.logoUrl);
        }

        @Override
        public void onBindItemEvent(final Topic data, Object extra) {
            super.onBindItemEvent(data, extra);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the topic detail page with the same topic id, column "ht", 1-based
                    // position and literal rec_id that the logs use, so navigation and stats
                    // describe the card the same way.
                    PageRouterMapping.TOPIC_DETAIL.jumpTo(new BundleBuilder2()
                            .putLong("topic_id", data.topicId)
                            .putString("from_column", "ht")
                            .putInt("from_column_position", getItemPosition() + 1)
                            .putString("rec_id", "recid")
                            .create()
                    );
                    // The click log is sent after the jump is requested and reads getData() rather
                    // than the captured data argument.
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("column_name", "ht")
                            .setArgs("column_position", getItemPosition() + 1)
                            .setArgs("recid", "recid")
                            .setArgs("topic_id", getData().topicId)
                            .commit();
                }
            });
        }
    }
}
