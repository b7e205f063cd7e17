package g4;

import account.history.task.FilterStHistoryTask;

/**
 * Third step of the other-accounts flow: drops the logged-out tickets from the history, leaving
 * the valid ones the server is asked about.
 */
public class GameFilterStHistoryTask extends FilterStHistoryTask {
}
