/*
 * Mutable holder pairing an NGStateView content state with an optional title and message. Either
 * constructor sets the state. The title is filled only through setTitle, and the message stays
 * null unless it is given to the two-argument constructor or to setMessage.
 */
package app.ui.state;

import cn.brivovia.gamemanager.business.common.ui.NGStateView;

public class ContentStateHolder {

    private NGStateView.ContentState contentState;

    private String message;

    private String title;

    public ContentStateHolder(NGStateView.ContentState state) {
        contentState = state;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public NGStateView.ContentState getContentState() {
        return contentState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContentState(NGStateView.ContentState contentState) {
        this.contentState = contentState;
    }

    public ContentStateHolder(NGStateView.ContentState state, String message) {
        this.contentState = state;
        this.message = message;
    }
}
