package panel;

/**
 * Opens the comment publish panel of a video page and keeps track of what it replies to.
 */
public interface PanelTracker {

    /**
     * @param type      what is written: 0 a reply
     * @param contentId the content the post or comment replied to belongs to
     * @param replyId   the comment replied to, 0 for the content itself
     * @param showKeyboard whether the soft keyboard comes up with the panel
     */
    void showPublishPanel(int type, String contentId, long replyId, boolean showKeyboard);
}
