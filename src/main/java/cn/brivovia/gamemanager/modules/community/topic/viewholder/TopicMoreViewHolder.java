/*
 * Binds a "see more" row whose click is forwarded to the list's item-click listener together with
 * the row position and its TopicIndex, after which a click event is logged with the column name
 * derived from the item type.
 */
package cn.brivovia.gamemanager.modules.community.topic.viewholder;

import android.view.View;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.topic.fragment.TopicIndexFragment;
import cn.brivovia.gamemanager.modules.community.topic.model.pojo.TopicIndex;

import com.r2.diablo.atlog.BizLogBuilder;

import column.ColumnNames;

/**
 * @Description 查看更多按钮
 */
public class TopicMoreViewHolder extends ItemViewHolder<TopicIndex> {

    public static final int ITEM_TYPE = 2;
    public static final int ITEM_LAYOUT = R.layout.layout_topic_more;

    public TopicMoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindItemData(final TopicIndex data) {
        super.onBindItemData(data);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener comes from the holder's getListener and is cast to the fragment's
                // click interface; with no listener set, the click does nothing and no event is
                // logged. The position is read when the click happens.
                TopicIndexFragment.OnTopicIndexItemClickListener listener =
                        (TopicIndexFragment.OnTopicIndexItemClickListener) getListener();
                if (listener != null) {
                    listener.onItemClick(getItemPosition(), data);
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("btn_name", "btn_more")
                            .put("column_name", ColumnNames.getColumnName(data.type))
                            .put("recid", "recid")
                            .commit();
                }
            }
        });
    }
}
