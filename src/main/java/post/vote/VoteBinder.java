/*
 * Contract for binding a vote with one of its options, plus a refresh that takes no arguments.
 */
package post.vote;

import cn.brivovia.gamemanager.model.content.post.Vote;
import cn.brivovia.gamemanager.model.content.post.VoteOption;

public interface VoteBinder {
    void bindData(Vote vote, VoteOption voteOption);

    void refresh();
}
