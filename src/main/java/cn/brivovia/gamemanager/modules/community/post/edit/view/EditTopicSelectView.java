/*
 * Lets the post editor show and toggle topic chips in a flexbox. Topics come from setData, from
 * addTopics and from a topic picker page. selectedTopics is the model, merged by topic id.
 * refreshTopicViews binds the model index by index onto a pool of TopicItemHolder chips that grows
 * but never shrinks, and hides the chips left over. The selection getters read the chips rather
 * than the model, so they reflect the last refresh plus any taps since then. Every refresh and
 * every chip tap reports the selected topics to the TopicSelectChangeListener.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.SelectTopic;
import cn.brivovia.gamemanager.modules.community.search.topic.ForumEditTopicSelectFragment;
import cn.brivovia.library.util.ToastUtils;

import com.google.android.flexbox.FlexboxLayout;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditTopicSelectView extends FrameLayout implements View.OnClickListener {

    public interface TopicSelectChangeListener {
        void onTopicsChanged(ArrayList<Topic> topics);
    }

    private final LayoutInflater inflater;
    private final FlexboxLayout topicContainer;
    private View dividerLine;
    /**
     * Ordered model of topics. Each entry carries isSelect, which makes the chip highlighted and
     * reported, and isRecommend, which lets removeUnselectedRecommended drop it while it is
     * unselected.
     */
    private final ArrayList<SelectTopic> selectedTopics = new ArrayList<>();
    /**
     * One holder per chip in topicContainer, in the same order. After a refresh, holder i shows
     * entry i of selectedTopics.
     */
    private final List<TopicItemHolder> topicItemHolders = new ArrayList<>();

    /**
     * Read when a holder is created and on each button click. Holders made earlier keep their
     * click listener when this changes later.
     */
    private boolean editMode;
    private TopicSelectChangeListener changeListener;

    private int boardId;

    private String boardName;

    /**
     * Login state as 1 or 0, read once at construction and sent with the delete-topic click event.
     */
    private int loggedIn;

    public EditTopicSelectView(Context context) {
        this(context, null);
    }

    public EditTopicSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTopicSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.forum_edit_view_topic_select, this, true);
        findViewById(R.id.btn_choose_topic).setOnClickListener(EditTopicSelectView.this);

        topicContainer = findViewById(R.id.topic_item_container);
        dividerLine = findViewById(R.id.divider_line);
        loggedIn = AccountHelper.getAccountManager().isLogin() ? 1 : 0;
    }

    /**
     * Drops entries that are recommended but unselected, and refreshes only if at least one was
     * dropped. A recommended topic that was selected stays.
     */
    private void removeUnselectedRecommended() {
        if (selectedTopics != null && selectedTopics.size() > 0) {
            boolean exist = false;
            Iterator<SelectTopic> iterator = selectedTopics.iterator();
            while (iterator.hasNext()) {
                SelectTopic topic = iterator.next();
                if (!topic.isSelect && topic.isRecommend) {
                    iterator.remove();
                    exist = true;
                }
            }
            if (exist) {
                refreshTopicViews();
            }
        }
    }

    /**
     * Binds one chip to a SelectTopic. A tap flips isSelect on that same object, so the model
     * changes without a refresh.
     */
    public class TopicItemHolder implements OnClickListener {

        public int position;
        public SelectTopic selectTopic;

        public final View itemView;
        public final TextView nameView;

        public TopicItemHolder(View itemView) {
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.tv_name);
            if (editMode) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(this);
            }
        }

        public void bind(int position, SelectTopic selectTopic) {
            this.position = position;
            this.selectTopic = selectTopic;
            // A null topic hides the chip and clears its text. The view stays in the container so
            // it can be reused.
            if (selectTopic == null) {
                itemView.setVisibility(GONE);
                nameView.setText(null);
            } else {
                itemView.setVisibility(VISIBLE);
                nameView.setText("#" + selectTopic.topic.topicName + "#");
                itemView.setSelected(selectTopic.isSelect);
                nameView.setSelected(selectTopic.isSelect);
            }
        }

        @Override
        public void onClick(View v) {
            // The chip is toggled first and the listener notified after. The analytics event is
            // sent only when a tap turns the topic off.
            selectTopic.isSelect = !selectTopic.isSelect;
            itemView.setSelected(selectTopic.isSelect);
            nameView.setSelected(selectTopic.isSelect);
            if (changeListener != null) {
                changeListener.onTopicsChanged(getSelectedTopics());
            }
            if (!selectTopic.isSelect) {
                BizLogBuilder.make("click").eventOfItemClick()
                        .setArgs("btn_name", "btn_delete_topic")
                        .setArgs("column_name", "ht")
                        .setArgs("topic_id", selectTopic.topic.topicId)
                        .setArgs("k4", loggedIn)
                        .commit();
            }
        }
    }

    private void removeTopic(Topic topic) {
        if (topic != null) {
            selectedTopics.remove(topic);
            refreshTopicViews();
        }
    }

    /**
     * Merges by topicId. A match keeps its place; it ends up selected if either copy was, and
     * recommended only if both were. For example, an existing unselected recommended topic meeting
     * a selected non-recommended copy becomes selected and non-recommended, so
     * removeUnselectedRecommended keeps it. Null entries are skipped, and a null or empty list
     * changes nothing and does not refresh.
     */
    public void addTopics(List<SelectTopic> topics, boolean isInfo) {
        if (topics != null && topics.size() > 0) {
            for (SelectTopic topic : topics) {
                if (topic == null) {
                    continue;
                }
                boolean found = false;
                for (SelectTopic selectTopic : selectedTopics) {
                    if (selectTopic != null && selectTopic.topic.topicId == topic.topic.topicId) {
                        selectTopic.isSelect = selectTopic.isSelect || topic.isSelect;
                        selectTopic.isRecommend = selectTopic.isRecommend && topic.isRecommend;
                        found = true;
                        break;
                    }
                }
                // With isInfo, each new topic goes to the front, so new topics A then B end up as
                // B, A ahead of the older ones. Otherwise they are appended in order. Duplicates
                // within one call also merge, since later items are checked against ones just
                // added.
                if (!found) {
                    if (isInfo) {
                        selectedTopics.add(0, topic);
                    } else {
                        selectedTopics.add(topic);
                    }
                }
            }
            refreshTopicViews();
        }
    }

    /**
     * Walks the chips, skipping hidden chips, unselected ones and topics without a Topic.
     */
    public List<Long> getSelectedIds() {
        List<Long> ids = new ArrayList<>();
        for (TopicItemHolder holder : topicItemHolders) {
            if (holder.selectTopic != null && holder.selectTopic.isSelect && holder.selectTopic.topic != null) {
                ids.add(holder.selectTopic.topic.topicId);
            }
        }
        return ids;
    }

    public ArrayList<Topic> getSelectedTopics() {
        ArrayList<Topic> topics = new ArrayList<>();
        for (TopicItemHolder holder : topicItemHolders) {
            if (holder.selectTopic != null && holder.selectTopic.isSelect) {
                topics.add(holder.selectTopic.topic);
            }
        }
        return topics;
    }

    /**
     * Sends the current selection and board to the picker. Topics it returns are added as selected
     * and not recommended, after the existing ones. An empty or missing list leaves the chips as
     * they are.
     */
    private void openTopicSelectPage() {
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", getSelectedTopics());
        args.putInt("board_id", boardId);
        args.putString("board_name", boardName);
        FrameworkManager.getInstance().getEnvironment()
                .startFragmentForResult(ForumEditTopicSelectFragment.class.getName(),
                        args,
                        new IResultListener() {
                            @Override
                            public void onResult(Bundle resultBundle) {
                                if (resultBundle != null) {
                                    List<Topic> list = resultBundle.getParcelableArrayList("list");
                                    if (list != null && list.size() > 0) {
                                        List<SelectTopic> selectTopics = new ArrayList<>();
                                        for (Topic topic : list) {
                                            SelectTopic selectTopic = new SelectTopic(topic, true, false);
                                            selectTopics.add(selectTopic);
                                        }
                                        addTopics(selectTopics, false);
                                    }
                                }
                            }
                        });
    }

    /**
     * Rebinds existing holders first and inflates new chips only past the pool size. For example,
     * with 5 holders and 3 topics, holders 3 and 4 are hidden rather than removed. The container
     * and the divider hide together when the model is empty.
     */
    private void refreshTopicViews() {
        for (int i = 0; i < selectedTopics.size(); i++) {
            if (i < topicItemHolders.size()) {
                TopicItemHolder holder = topicItemHolders.get(i);
                holder.bind(i, selectedTopics.get(i));
            } else {
                View itemView = inflater.inflate(R.layout.forum_edit_view_topic_select_item, topicContainer, false);
                TopicItemHolder itemHolder = new TopicItemHolder(itemView);
                topicItemHolders.add(itemHolder);
                topicContainer.addView(itemView);
                itemHolder.bind(i, selectedTopics.get(i));
            }
        }
        for (int i = selectedTopics.size(); i < topicItemHolders.size(); i++) {
            TopicItemHolder holder = topicItemHolders.get(i);
            holder.bind(-1, null);
        }
        if (selectedTopics.isEmpty()) {
            topicContainer.setVisibility(GONE);
            dividerLine.setVisibility(GONE);
        } else {
            topicContainer.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
        }

        // Fires on every refresh, including ones that change no selection, such as after setData
        // or a merge.
        if (changeListener != null) {
            changeListener.onTopicsChanged(getSelectedTopics());
        }
    }

    @Override
    public void onClick(View v) {
        // In edit mode the button only shows a short toast and the picker is not opened.
        if (editMode) {
            ToastUtils.showShortMessage(getContext(), "编辑模式下不可选择话题");
            return;
        }
        int vId = v.getId();
        if (vId == R.id.btn_choose_topic) {
            openTopicSelectPage();
        }
    }

    /**
     * Changing the board first drops unselected recommended topics. The new id and name are used
     * only by the next picker page.
     */
    public void setBoardInfo(int boardId, String boardName) {
        removeUnselectedRecommended();
        this.boardId = boardId;
        this.boardName = boardName;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Replaces the model, giving every topic the same isSelect value (fromInfo) and the same
     * isRecommend value. A null list empties the model and hides the chips.
     */
    public void setData(List<Topic> data, boolean fromInfo, boolean isRecommend) {
        selectedTopics.clear();
        if (data != null) {
            for (Topic topic : data) {
                SelectTopic selectTopic = new SelectTopic(topic, fromInfo, isRecommend);
                selectedTopics.add(selectTopic);
            }
        }
        refreshTopicViews();
    }

    public void setTopicSelectChangeListener(TopicSelectChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
