/*
 * Shows the post's subject as the title, with every space stripped before RichTextUtils.parseTitle
 * turns it into a styled span.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentTitleData;
import cn.brivovia.library.util.RichTextUtils;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

public class PostContentTitleViewHolder extends AbsPostDetailViewHolder<PostContentTitleData> implements INotify {

    private TextView postTitle;

    public PostContentTitleViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void onCreateView(View view) {
        postTitle = (TextView) $(R.id.post_title);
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
    public void setData(PostContentTitleData data) {
        super.setData(data);

        // replaceAll takes a regex, and a single space matches only the plain space character, so
        // tabs and other whitespace stay. subject must be non-null here.
        Spanned titleSpan = RichTextUtils.parseTitle(getContext(), postTitle, data.subject.replaceAll(" ", ""));
        postTitle.setText(titleSpan);
    }
}
