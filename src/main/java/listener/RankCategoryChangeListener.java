package listener;

/**
 * Told when the rank header's category filter changes: the new category tag and the index of the
 * page it was picked on.
 */
public interface RankCategoryChangeListener {
    void onRankFilterChanged(String newTag, int index);
}
