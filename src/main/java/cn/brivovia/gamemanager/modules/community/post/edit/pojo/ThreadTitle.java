package cn.brivovia.gamemanager.modules.community.post.edit.pojo;

/**
 * 标题 paragraph of the editor.
 */
public class ThreadTitle extends PostsThreadContent {

    public ThreadTitle() {
        super(3);
    }
}
