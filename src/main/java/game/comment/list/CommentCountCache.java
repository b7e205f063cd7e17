/*
 * Stores like and reply counts per comment id in two maps, reached through a lazily created shared
 * instance. A zero count is never kept: each setter removes the key instead, and each getter
 * returns 0 for an absent key, so a zero count and an unset count read the same.
 */
package game.comment.list;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommentCountCache {

    private static volatile CommentCountCache instance;
    private Map<String, Integer> likeCounts;
    private Map<String,Integer> replyCounts;

    public CommentCountCache() {
        likeCounts = new LinkedHashMap<>();
        replyCounts = new LinkedHashMap<>();
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the instance is set, and the
     * inner check stops two racing threads from each creating an instance.
     */
    public static CommentCountCache getInstance() {
        if (instance == null) {
            synchronized (CommentCountCache.class) {
                if (instance == null) {
                    instance = new CommentCountCache();
                }
            }
        }
        return instance;
    }

    public void setLikeCount(String commendId, int count) {
        // Negative counts are stored as given; only exactly 0 removes the entry.
        if (count == 0) {
            likeCounts.remove(commendId);
        } else {
            likeCounts.put(commendId, count);
        }
    }

    public void setReplyCount(String commendId, int count) {
        if (count == 0) {
            replyCounts.remove(commendId);
        } else {
            replyCounts.put(commendId, count);
        }
    }

    public int getLikeCount(String commendId) {
        Integer cnt = likeCounts.get(commendId);
        return cnt == null ? 0 : cnt;
    }

    public int getReplyCount(String commendId) {
        Integer cnt = replyCounts.get(commendId);
        return cnt == null ? 0 : cnt;
    }
}
