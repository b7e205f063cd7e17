package cn.brivovia.modules.forum.forumuser.model.pojo;

/**
 * A user of a forum board: id, name, avatar, title in the board's group, and whether the viewer
 * follows them.
 */
public class ForumUserInfo {
    public long ucid;
    public String nickName;
    public String avatarUrl;
    public String groupTitle;
    public boolean followed;
}
