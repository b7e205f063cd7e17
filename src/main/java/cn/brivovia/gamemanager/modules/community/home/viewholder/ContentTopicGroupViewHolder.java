/*
 * Shows a recommended-topics block from a content-flow entry as a titled vertical nested list with
 * a "more" button. The constructor wires the more button and builds the nested RecyclerView once.
 * Each bind numbers the group's topics and replaces the adapter's contents with them.
 * ContentTopicGroupItemViewHolder reads those indices for its tint and its logged position. The
 * more button logs a click and opens the topic list page; a topic click that reaches the
 * registered listener logs and opens the topic detail page.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.model.content.IndexRecommendTopicItem;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;

import app.util.BundleBuilder2;

import app.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ContentTopicGroupViewHolder extends BizLogItemViewHolder<ContentFlowVO> implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    private TextView mTvMoreText;
    private View mBtnMore;
    private RecyclerViewAdapter<Topic> mAdapter;
    /**
     * Holds the last non-null group bound, and is set even when that group has no topics.
     */
    private IndexRecommendTopicItem mTopicGroup;

    public static final int ITEM_LAYOUT = R.layout.forum_content_recommend_topics_group_layout;


    public ContentTopicGroupViewHolder(View itemView) {
        super(itemView);
        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        mTvTitle = (TextView) $(R.id.tv_title);
        mTvMoreText = (TextView) $(R.id.tv_more_text);
        mBtnMore = $(R.id.btn_more);
        mBtnMore.setOnClickListener(this);
        // The adapter must exist before any bind, because onBindItemData calls setAll on it.
        initRecyclerView();
    }

    /**
     * Uses a single view type, 0, which maps to the item holder, and that type's listener forwards
     * to onTopicItemClick. The adapter starts with an empty list.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MultiTypeViewHolderFactory viewHolderFactory = new MultiTypeViewHolderFactory();
        viewHolderFactory.addTypeWithListener(0, ContentTopicGroupItemViewHolder.ITEM_LAYOUT, ContentTopicGroupItemViewHolder.class, new ContentTopicGroupItemViewHolder.OnTopicItemClickListener() {
            @Override
            public void onItemClick(Topic topic, int position) {
                onTopicItemClick(topic);
            }
        });
        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<Topic>(), viewHolderFactory);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Unlike the item holder's own click log, this event carries no position.
     */
    private void onTopicItemClick(Topic item) {
        if (item != null) {
            BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "topic_click").setArgs("topic_id", item.topicId)
                    .setArgs("forum_id", item.boardId)
                    .setArgs("column_name", "ht")
                    .commit();
            PageRouterMapping.TOPIC_DETAIL.jumpTo(new BundleBuilder2().putLong("topic_id", item.topicId).create());
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mBtnMore) {
            BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "topic_click_gc").setArgs("column_name", "ht").commit();
            // The bundle asks the topic list page for a toolbar through the "has_tolbar" flag.
            PageRouterMapping.TOPIC_LIST.jumpTo(new BundleBuilder2().putBoolean("has_tolbar", true).create());
        }
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    public void onBindItemData(ContentFlowVO data) {
        super.onBindItemData(data);
        IndexRecommendTopicItem topicGroup = data.recommendTopicGroup;
        if (topicGroup == null) {
            return;
        }
        mTopicGroup = topicGroup;
        if (CollectionUtils.isEmpty(topicGroup.topics)) {
            return;
        }
        // Numbers the topics from 0 in list order and overwrites any earlier index on the Topic
        // objects themselves. For three topics the indices become 0, 1, 2, so the cards log
        // positions 1, 2, 3.
        int i = 0;
        Iterator<Topic> iterator = mTopicGroup.topics.iterator();
        while (iterator.hasNext()) {
            Topic topic = iterator.next();
            topic.index = i++;
        }
        mAdapter.setAll(mTopicGroup.topics);
        // The titles are fixed strings, set only after a non-empty list is bound.
        mTvTitle.setText("热聊bot");
        mTvMoreText.setText("话题广场");
    }
}
