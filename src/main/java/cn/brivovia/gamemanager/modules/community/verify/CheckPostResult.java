package cn.brivovia.gamemanager.modules.community.verify;

/**
 * Whether the user may publish posts and comments now .
 */
public class CheckPostResult {
    public boolean allowPublishContent;
    public boolean allowPublishComment;
}
