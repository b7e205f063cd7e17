/*
 * Receives sort order changes, as from and to values, and sort button clicks.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder;

public interface CommentSortListener {

    void onSortChanged(int from, int to);

    void onSortBtnClick();

}
