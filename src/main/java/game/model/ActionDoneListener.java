package game.model;

/**
 * Told when an asynchronous step (such as the check of paused downloads) is over, whatever its
 * outcome.
 */
public interface ActionDoneListener {

    void onActionDone();
}
