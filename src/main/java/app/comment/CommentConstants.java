/*
 * Holds the fixed values that comment and reply code shares: two int vote indicators, string keys
 * for extra data, and action-name strings. CommentActionNames and ReplyActionNames contain the
 * same eight strings, so code comparing an action against either group gets the same result.
 */
package app.comment;

public class CommentConstants {
    /**
     * Down-vote is 0 and up-vote is 1, so a stored int can be compared straight against these
     * constants.
     */
    public static class VoteIndicator {
        public static final int INDICATE_DOWN_VOTE = 0;
        public static final int INDICATE_UP_VOTE = 1;
    }

    public static class CommentExtraKeys {
        public static final String CONTENT_ID = "content_id";
        /**
         * The constant names differ from their strings: PID maps to "comment_id" and CID maps to
         * "replyId".
         */
        public static final String PID = "comment_id";
        public static final String CID = "replyId";
        public static final String BOARD_ID = "board_id";
    }

    public static class CommentActionNames {
        public static final String ADD_THREAD_COMMENT = "add_thread_comment";
        public static final String DELETE_THREAD_COMMENT = "delete_thread_comment";
        public static final String ADD_THREAD_REPLY = "add_thread_reply";
        public static final String DELETE_THREAD_REPLY = "delete_thread_reply";
        public static final String UP_VOTE_THREAD_COMMENT = "up_vote_thread_comment";
        public static final String DOWN_VOTE_THREAD_COMMENT = "down_vote_thread_comment";
        public static final String UP_VOTE_THREAD_REPLY = "up_vote_thread_reply";
        public static final String DOWN_VOTE_THREAD_REPLY = "down_vote_thread_reply";
    }

    /**
     * Each value here equals the same-named value in CommentActionNames.
     */
    public static class ReplyActionNames {
        public static final String ADD_THREAD_COMMENT = "add_thread_comment";
        public static final String DELETE_THREAD_COMMENT = "delete_thread_comment";
        public static final String ADD_THREAD_REPLY = "add_thread_reply";
        public static final String DELETE_THREAD_REPLY = "delete_thread_reply";
        public static final String UP_VOTE_THREAD_COMMENT = "up_vote_thread_comment";
        public static final String DOWN_VOTE_THREAD_COMMENT = "down_vote_thread_comment";
        public static final String UP_VOTE_THREAD_REPLY = "up_vote_thread_reply";
        public static final String DOWN_VOTE_THREAD_REPLY = "down_vote_thread_reply";
    }
}
