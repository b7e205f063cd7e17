package rankfilter;

import listener.RankCategoryChangeListener;

/**
 * The rank list page's filter listener, handed to the rank header as its RankCategoryChangeListener.
 */
public interface RankFilterListener extends RankCategoryChangeListener {
}
