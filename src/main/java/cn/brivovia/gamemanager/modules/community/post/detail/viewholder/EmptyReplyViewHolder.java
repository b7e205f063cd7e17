/*
 * Holder for the empty-reply panel: onCreateView looks up the message text view by id, and setData
 * only passes the item on to the base binding.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostReplyEmptyData;

public class EmptyReplyViewHolder extends AbsPostDetailViewHolder<PostReplyEmptyData> {

    private TextView msgTv;

    public EmptyReplyViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void onCreateView(View convertView) {
        msgTv = $(R.id.empty_reply_tv);
    }

    @Override
    public void setData(PostReplyEmptyData data) {
        // No field of the item is applied here, so the layout's own text is what shows.
        super.setData(data);
    }

}
