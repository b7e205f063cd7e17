package g4;

import account.history.task.PassportLoadHistoryTask;

/**
 * First step of the other-accounts flow: loads the local login history.
 */
public class GameLoadHistoryTask extends PassportLoadHistoryTask {
}
