/*
 * Plain data holder for one named item with a rank, size, url and priority, changed only through
 * its setters with no checks. The numeric fields are boxed Integers, so each stays null until set,
 * and callers that unbox them must handle null.
 */
package model;

public class ItemRecord {
    private String name;
    private Integer rank;
    private Integer size;
    private String url;
    private Integer priority;

    public Integer getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public Integer getPriority() {
        return priority;
    }

    public Integer getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }
}
