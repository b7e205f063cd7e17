/*
 * Mutable holder for a task's URL, title and tag list; each getter returns the stored reference,
 * null until its setter runs, and setTags keeps the caller's list as is.
 */
package app.model;

import java.util.List;

public class TaskInfo {

    private String url;
    private String title;
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }
    public String getTitle() {
        return title;
    }
    public String getUrl() {
        return url;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUrl(String url) {
        this.url = url;
    }

}
