/*
 * Builds the multi-type view holder factory for the post editor list. The view type of each row is
 * read from the matching PostContentList entry, and four holder classes are registered, one per
 * type code. Edit-text and image holders receive the same content list as their data manager when
 * they are created.
 */
package app.postedit;

import app.community.editor.PostContentList;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.PostsThreadContent;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.BaseEditTextViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.ContentEditTextViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.GameViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.ImageViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.TitleEditTextViewHolder;

import java.util.List;

public class PostEditAdapter extends MultiTypeHolderFactory<PostsThreadContent> {

    public PostEditAdapter(final PostContentList contentList) {
        super(new MultiTypeHolderFactory.ViewTypeConverter<PostsThreadContent>() {
            @Override
            public int convert(List<PostsThreadContent> data, int position) {
                // The type comes from contentList rather than from the data list the factory
                // passes in, so the two must stay in step. Positions past the content count fall
                // back to 0, the body-text type.
                return position < contentList.getContentCount() ? contentList.getContents().get(position).threadContentType : 0;
            }
        });

        // 类型：3 标题，0 正文，1 图片，2 游戏
        withType(3, TitleEditTextViewHolder.getLayoutResId(), TitleEditTextViewHolder.class);
        withType(0, ContentEditTextViewHolder.getLayoutResId(), ContentEditTextViewHolder.class);
        withType(1, ImageViewHolder.getLayoutResId(), ImageViewHolder.class);
        withType(2, GameViewHolder.getLayoutResId(), GameViewHolder.class);

        withCreatedListener(new MultiTypeHolderFactory.HolderCreatedListener() {
            @Override
            public void onHolderCreated(int position, ItemViewHolder holder) {
                // Only edit-text and image holders are given the list here; game holders get
                // nothing.
                if (holder instanceof BaseEditTextViewHolder) {
                    ((BaseEditTextViewHolder)holder).setThreadContentDataManager(contentList);
                }
                if (holder instanceof ImageViewHolder) {
                    ((ImageViewHolder)holder).setThreadContentDataManager(contentList);
                }
            }
        });

    }

}
