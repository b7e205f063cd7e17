package g4;

import account.history.task.LoadLogoutStHistoryTask;

/**
 * Second step of the other-accounts flow: loads the tickets that were logged out.
 */
public class GameLoadLogoutStHistoryTask extends LoadLogoutStHistoryTask {
}
