package cn.brivovia.download.externaldownload.data;

/**
 * The outside download link the game's comments point to, if any.
 */
public class CommentOutLink {
    public String outLink;
}
