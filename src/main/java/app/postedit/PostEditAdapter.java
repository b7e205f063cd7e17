package app.postedit;

import app.community.editor.PostContentList;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.b_2;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.PostsThreadContent;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.BaseEditTextViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.ContentEditTextViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.GameViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.ImageViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.TitleEditTextViewHolder;

import java.util.List;

public class PostEditAdapter extends b_2<PostsThreadContent> {

    public PostEditAdapter(final PostContentList contentList) {
        super(new b_2.d_2<PostsThreadContent>() {
            @Override
            public int convert(List<PostsThreadContent> data, int position) {
                // Positions past the content count map to type 0.
                return position < contentList.getContentCount() ? ((PostsThreadContent) contentList.getContents().get(position)).threadContentType : 0;
            }
        });

        // 类型：3 标题，0 正文，1 图片，2 游戏
        a(3, TitleEditTextViewHolder.getLayoutResId(), TitleEditTextViewHolder.class);
        // These type codes must match the threadContentType values returned by the converter
        // above.
        a(0, ContentEditTextViewHolder.getLayoutResId(), ContentEditTextViewHolder.class);
        a(1, ImageViewHolder.getLayoutResId(), ImageViewHolder.class);
        a(2, GameViewHolder.getLayoutResId(), GameViewHolder.class);

        // Only edit-text and image holders get the content list. Game holders get nothing here.
        h(new b_2.c_2() {
            @Override
            public void a(int position, ItemViewHolder holder) {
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
