package rankfilter;

import listener.WorkObserver;

/**
 * The rank list page's filter listener, handed to the rank header as its WorkObserver.
 */
public interface RankFilterListener extends WorkObserver {
}
