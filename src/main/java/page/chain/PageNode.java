package page.chain;

import java.util.Map;

/**
 * 页面链路节点：页面对象、页面 key(spm b)、附加值(spm a)与参数(spm c/d)
 */
public class PageNode {

    private final Object page;
    private final String key;
    private String extra;
    private Map<String, String> params;

    public PageNode(Object page, String key) {
        this.page = page;
        this.key = key;
    }

    public Object getPage() {
        return page;
    }

    public String getKey() {
        return key;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Two nodes are the same node when they stand for the same page object under the same key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PageNode)) {
            return false;
        }
        PageNode other = (PageNode) o;
        return page == other.page && (key == null ? other.key == null : key.equals(other.key));
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(page) * 31 + (key == null ? 0 : key.hashCode());
    }
}
