/*
 * Shows the post's view count as a formatted number followed by a views suffix.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentViewCountData;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.TextFormatter;

public class PostContentViewCountViewHolder extends AbsPostDetailViewHolder<PostContentViewCountData> implements INotify {
    private TextView tvViewCount;

    public PostContentViewCountViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void onCreateView(View view) {
        tvViewCount = (TextView) $(R.id.tv_view_count);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(PostContentViewCountData data) {
        super.setData(data);

        // TextFormatter.formatAtLeastOne supplies the number text, and the suffix is joined with
        // no space between. Each bind replaces the whole text.
        tvViewCount.setText(TextFormatter.formatAtLeastOne(data.views) + "次浏览");
    }


}
