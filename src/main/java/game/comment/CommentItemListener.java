package game.comment;

import android.view.View;

import cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo.PublishInfo;

/**
 * 评论列表条目的点击回调
 *
 * @param <D>
 */
public interface CommentItemListener<D> {

    /**
     * 点击了点赞按钮
     */
    void onLikeBtnClicked(View v, D data);

    /**
     * 点击了踩的按钮
     */
    void onDislikeBtnClicked(View v, D data);

    /**
     * 点击了评论数按钮
     */
    void onCountBtnClicked(View v, D data);

    /**
     * 点了列表中任意一条评论
     */
    void onItemClick(View v, D data);

    /**
     * 点击了发布按钮
     */
    void onPostBtnClicked(View v, PublishInfo result);
}
