/*
 * Shows a game attached to a post as an icon, a name and a category/size line, with a delete
 * button. Deleting removes this row from the adapter's data list and sends a forum_delete_game
 * notification so that other code can react.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.PostsThreadContent;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.StorageFileUtil;

import app.activity.FrameworkManager;
import app.activity.Notification2;

public class GameViewHolder extends ItemViewHolder<PostsThreadContent> implements View.OnClickListener {
    private ImageView btnDelete;
    private ImageLoadView ivIcon;
    private TextView tvTitle;
    private TextView tvSummary;

    public GameViewHolder(View itemView) {
        super(itemView);
        btnDelete = (ImageView)$(R.id.btn_delete);
        ivIcon = (ImageLoadView)$(R.id.iv_icon);
        tvTitle = (TextView)$(R.id.tv_title);
        tvSummary = (TextView)$(R.id.summary);
        btnDelete.setOnClickListener(this);
    }

    public static int getLayoutResId() {
        return R.layout.forum_thread_edit_game_item;
    }

    @Override
    public void onClick(View v) {


        // The row is removed by its layout position before the notification is sent; the
        // notification carries no bundle.
        if (v.getId() == R.id.btn_delete) {
            // 删除帖子中添加的游戏
            getDataList().remove(getLayoutPosition());


            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("forum_delete_game"));
        }
    }

    @Override
    public void onBindItemData(PostsThreadContent data) {
        super.onBindItemData(data);
        final Game game = data.game;
        // An item without a game leaves the row's views as an earlier bind left them.
        if (game != null) {
            ImageUtils.loadImageIntoViewWithDefaults(ivIcon, game.getIconUrl());
            tvTitle.setText(data.game.getGameName());

            tvSummary.setText(getCategoryAndSize(data.game));
        }

    }

    /**
     * Builds the category, then " | ", then the formatted size when the file size is above zero.
     * With neither a category nor a positive size it returns the placeholder text, and a null game
     * gives an empty string.
     */
    public static String getCategoryAndSize(Game game) {
        if (game == null){
            return "";
        }
        StringBuilder builder  = new StringBuilder();
        String category = game.getCategory();
        if (!TextUtils.isEmpty(category)) {
            builder.append(category).append(" | ");
        }
        long fileSize  = game.getFileSize();
        if (fileSize > 0) {
            builder.append(StorageFileUtil.formatFileSize(fileSize));
        }
        if (TextUtils.isEmpty(builder.toString())) {
            builder.append("暂无游戏信息");
        }
        return builder.toString();
    }
}
