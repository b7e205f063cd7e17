/*
 * Pairs a URL with an integer priority for preloading; instances sort by ascending priority and
 * hash on both fields.
 */
package preload.url;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 和url预热相关的对象类型
 */
public class PreloadUrl implements Comparable<PreloadUrl> {

    public String url;

    public int priority;


    public PreloadUrl(String url, int priority) {
        this.url = url;
        this.priority = priority;
    }

    @Override
    public int compareTo(PreloadUrl item) {
        // Ascending order: priority 1 sorts before 5, and equal priorities compare as 0 whatever
        // the URLs. Comparing with < rather than subtracting cannot overflow.
        return this.priority < item.priority ? -1 : (this.priority == item.priority ? 0 : 1);
    }

    @Override
    public int hashCode() {
        // Hash is List.hashCode over [url, priority], so a null url contributes 0 inside the list.
        List<Object> dataList = new ArrayList<>();
        dataList.add(url);
        dataList.add(priority);
        return dataList.hashCode();
    }

    @Override
    public String toString() {
        return "PreloadUrl{" +
                "url='" + url + '\'' +
                ", priority=" + priority +
                '}';
    }
}
