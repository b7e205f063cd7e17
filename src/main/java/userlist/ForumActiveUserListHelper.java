package userlist;

import java.util.ArrayList;
import java.util.List;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.modules.forum.forumuser.model.pojo.ForumUserData;

/**
 * Lays out the rows of the active-user list: the moderators under their header, folded to the
 * first few behind an action row that unfolds the rest, then the active users under theirs (an
 * empty row when there are none). Later pages of active users are appended to the adapter's end.
 */
public class ForumActiveUserListHelper {

    private static final int FOLDED_MODERATOR_COUNT = 3;

    private final RecyclerViewAdapter<ForumUserData> mAdapter;
    private final List<ForumUserData> mHiddenModerators = new ArrayList<>();
    private ForumUserData mActionRow;

    public ForumActiveUserListHelper(RecyclerViewAdapter<ForumUserData> adapter) {
        mAdapter = adapter;
    }

    public void setData(List<ForumUserData> moderators, List<ForumUserData> activeUsers) {
        List<ForumUserData> rows = new ArrayList<>();
        mHiddenModerators.clear();
        mActionRow = null;

        if (moderators != null && !moderators.isEmpty()) {
            rows.add(header("版主", moderators.size()));
            int shown = Math.min(FOLDED_MODERATOR_COUNT, moderators.size());
            rows.addAll(moderators.subList(0, shown));
            if (moderators.size() > shown) {
                mHiddenModerators.addAll(moderators.subList(shown, moderators.size()));
                mActionRow = new ForumUserData(ForumUserData.TYPE_ACTION);
                rows.add(mActionRow);
            }
        }

        int activeCount = activeUsers == null ? 0 : activeUsers.size();
        rows.add(header("本周活跃", activeCount));
        if (activeCount > 0) {
            rows.addAll(activeUsers);
        } else {
            rows.add(new ForumUserData(ForumUserData.TYPE_EMPTY));
        }
        mAdapter.setAll(rows);
    }

    /** The action row unfolds the hidden moderators in its place. */
    public void onActionClick() {
        if (mActionRow == null) {
            return;
        }
        int index = mAdapter.getDataList().indexOf(mActionRow);
        if (index < 0) {
            return;
        }
        mAdapter.remove(index);
        mAdapter.addAll(index, new ArrayList<>(mHiddenModerators));
        mHiddenModerators.clear();
        mActionRow = null;
    }

    private static ForumUserData header(String name, int count) {
        ForumUserData header = new ForumUserData(ForumUserData.TYPE_CLASS);
        header.groupName = name;
        header.groupNum = count;
        return header;
    }
}
