/*
 * Renders one group of up to three top contents as child views, and logs their exposure and
 * clicks. TopContentGroup.splitIntoGroups cuts a content list into consecutive groups of three,
 * each tagged with a page index. onBindItemData rebuilds the item view's children from one group,
 * adding one ThemeFlowTopItemView per item. Flow positions are computed as index + 1 + adapter
 * position × 3. The first delayed visibility marks each unread item as read and logs a show; when
 * the group later becomes invisible, only read items get a show_time log. Clicks do nothing until
 * setBoardInfo has been called.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.moment.MomentSceneCode;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.view.ThemeFlowTopItemView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;

import navigation.PostNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stat2.ClickStat;

/**
 * 顶部内容流; 每3个内容一组
 */
public class ContentFlowTopItemVH extends BizLogItemViewHolder<ContentFlowTopItemVH.TopContentGroup> implements View.OnClickListener {

    /**
     * Board of the whole flow, set from outside; child clicks are ignored while it is null, and
     * block logs then use board id 0.
     */
    private BoardInfo mBoardInfo;

    /**
     * Handed to ClickStat for each child view added in onBindItemData.
     */
    private Bundle mStatBundle;

    public static int ITEM_LAYOUT = R.layout.content_flow_top_group_item;

    public ContentFlowTopItemVH(View itemView) {
        super(itemView);
    }

    public void setBoardInfo(BoardInfo boardInfo) {
        this.mBoardInfo = boardInfo;
    }

    public void setStatBundle(Bundle statBundle) {
        this.mStatBundle = statBundle;
    }

    /**
     * One page of up to GROUP_SIZE items; pageIndex is its 0-based place in the list built by
     * splitIntoGroups.
     */
    public static class TopContentGroup {
        public static final int GROUP_SIZE = 3;

        public List<TopThemeItem> themes;

        public int pageIndex;

        /**
         * Copies each content into a new TopThemeItem with read false, so a group does not hold a
         * view of the input list; a null list gives an empty group.
         */
        public TopContentGroup(List<Content> list) {
            themes = new ArrayList<>();
            pageIndex = 0;
            if (list != null) {
                for (Content content : list) {
                    TopThemeItem vo = new TopThemeItem(content);
                    themes.add(vo);
                }
            }
        }

        /**
         * Produces ceil(size / 3) groups; for example, 7 items give [0,3), [3,6) and [6,7) with
         * pageIndex 0, 1 and 2. An empty list gives an empty result, and a null list gives null.
         */
        public static List<TopContentGroup> splitIntoGroups(List<Content> items) {

            if (items != null) {
                List<TopContentGroup> postGroups = new ArrayList<>();
                int size = items.size();
                int totalGroupCount = (int) Math.ceil(size * 1.0 / GROUP_SIZE);

                int startIndex = 0;
                int index = 0;
                for (int i = 0; i < totalGroupCount; i++) {
                    if (startIndex > size - 1) {
                        break;
                    }
                    else {
                        //截取
                        int toIndex = Math.min(startIndex + GROUP_SIZE, size);
                        // toIndex is capped at size, so only the last group can hold fewer than
                        // three items.
                        TopContentGroup topThemeVOGroup = new TopContentGroup(items.subList(startIndex, toIndex));
                        topThemeVOGroup.pageIndex = index;
                        startIndex = toIndex;
                        index++;

                        postGroups.add(topThemeVOGroup);
                    }

                }

                return postGroups;
            }
            return null;

        }

        @Override
        public String toString() {
            return "TopContentGroupVO{" +
                    "topThemeVOList=" + themes +
                    ", pageIndex=" + pageIndex +
                    '}';
        }
    }

    /**
     * Pairs a content with a read flag that onVisibleToUserDelay sets; nothing in this class
     * resets it.
     */
    public static class TopThemeItem {
        public TopThemeItem(Content post) {
            this.post = post;
        }

        public Content post;
        public boolean read;

        @Override
        public String toString() {
            return "TopThemeVO{" +
                    "post=" + post +
                    ", read=" + read +
                    '}';
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Logs show_time with the visible duration. Items not yet marked read, and displayOrder 3
     * items, are skipped here.
     */
    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();

        TopContentGroup data = getData();

        if (data == null) {
            return;
        }

        List<TopThemeItem> themes = data.themes;
        if (themes == null || themes.isEmpty()) {
            return;
        }

        // The flow position treats every earlier adapter position as a full group of 3; for
        // example, the second item at adapter position 2 logs 2 + 6 = 8.
        int groupIndex = getItemPosition();

        int offset = groupIndex * TopContentGroup.GROUP_SIZE;
        TopThemeItem vo;
        for (int i = 0; i < themes.size(); i++) {
            vo = themes.get(i);
            if (vo == null) {
                continue;
            }

            final Content post = vo.post;
            if (post == null || !vo.read || post.displayOrder == 3) {
                continue;
            }

            String postType = post.isMomentContent() ? "sp" : "tw";

            BoardInfo boardInfo = post.board;
            int boardId = (boardInfo == null) ? 0 : boardInfo.boardId;


            // The visible duration goes to stat, which adds watch_duration only when it is above
            // 0.
            stat("show_time", boardId, post.contentId, post.recId, i + 1 + offset, postType, getVisibleToUserDuration());
        }
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();

        TopContentGroup data = getData();

        if (data == null) {
            return;
        }

        List<TopThemeItem> themes = data.themes;

        if (themes == null || themes.isEmpty()) {
            return;
        }

        int groupIndex = getItemPosition();

        int offset = groupIndex * TopContentGroup.GROUP_SIZE;
        TopThemeItem vo;
        for (int i = 0; i < themes.size(); i++) {
            vo = themes.get(i);
            if (vo == null) {
                continue;
            }

            final Content post = vo.post;
            // Items already marked read are skipped, so a repeated visibility does not log show
            // again for the same item.
            if (post == null || vo.read) {
                continue;
            }

            // Marking the item read before logging also makes it eligible for show_time in
            // onInvisibleToUser.
            vo.read = true;

            if (post.displayOrder == 3) {//一级广告
                // displayOrder 3 entries log block_show under column hd_zd, with their activity
                // id, instead of a content show.
                ContentFlowTopItemVH.this.activeStat("block_show", "hd_zd", mBoardInfo == null ? 0 : mBoardInfo.boardId, getActivityId(vo));
                continue;
            }

            String postType = post.isMomentContent() ? "sp" : "tw";

            BoardInfo boardInfo = post.board;
            int boardId = (boardInfo == null) ? 0 : boardInfo.boardId;

            // The board id comes from the content's own board rather than mBoardInfo, and is 0
            // when the content has none.
            stat("show", boardId, post.contentId, post.recId, i + 1 + offset, postType, getVisibleToUserDuration());
        }
    }

    /**
     * Returns an empty string when the item, its post or the activity id is null, so k5 is never
     * given null.
     */
    private static String getActivityId(TopThemeItem item) {
        if (item == null || item.post == null || item.post.activityId == null) {
            return "";
        }
        return item.post.activityId;
    }

    @Override
    public void onBindItemData(TopContentGroup topThemeVOGroup) {
        super.onBindItemData(topThemeVOGroup);

        List<TopThemeItem> themes = topThemeVOGroup.themes;
        if (themes == null) {
            return;
        }

        // Old children are removed so a recycled holder does not keep the previous group's views;
        // the add below casts itemView to LinearLayout, so the layout root must be one.
        ViewGroup viewGroup = (ViewGroup) itemView;
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }

        int groupIndex = getItemPosition();


        int offset = groupIndex * TopContentGroup.GROUP_SIZE;
        int count = 0;
        for (TopThemeItem vo : themes) {

            // This local itemView is the new child and shadows the holder's field, which is why
            // the parent is reached through this.itemView.
            ThemeFlowTopItemView itemView = new ThemeFlowTopItemView(getContext());
            ((LinearLayout) this.itemView).addView(itemView);

            itemView.setData(vo);

            count++;
            // count is already incremented here. Example: the first item of group 0 gets 1+0 =
            // 1, as the exposure logs give it.
            final int finalPosition = count + offset;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens until a board has been set, even for entries that have a
                    // jump URL.
                    if (vo.post != null && mBoardInfo != null) {
                        String scence_code = String.valueOf(MomentSceneCode.SCENECODE_POST_DETAIL);
                        HashMap<String, String> extMap = new HashMap<String, String>();
                        extMap.put("boardId", String.valueOf(mBoardInfo == null? 0 : mBoardInfo.boardId));
                        // A displayOrder 3 entry with a non-empty jumpUrl logs block_click and
                        // navigates to that URL; any other entry logs content_click and opens the
                        // post detail with the post-detail scene code and the board id in extMap.
                        if (vo.post.jumpUrl != null && vo.post.jumpUrl.length() > 0 && vo.post.displayOrder == 3) {//一级广告
                            ContentFlowTopItemVH.this.activeStatClick("block_click", "hd_zd", mBoardInfo == null ? 0 : mBoardInfo.boardId, vo.post.activityId);
                            NGNavigation.jumpTo(vo.post.jumpUrl, null);
                        } else {
                            // content_type is logged as empty here, and a duration of 0 leaves
                            // watch_duration out.
                            ContentFlowTopItemVH.this.statClick("content_click", mBoardInfo == null ? 0 : mBoardInfo.boardId, vo.post.contentId, vo.post.recId, finalPosition, "", 0L);
                            PostNavigator.openPostDetail(vo.post, null, null, vo.post.recId, vo.read, false, scence_code, extMap);
                        }
                    }
                }
            });


            // ClickStat receives count, the 1-based index within this group, rather than the
            // flow-wide finalPosition.
            ClickStat.trackCardClick(itemView, vo.post.contentId, count, mStatBundle);
        }

    }

    /**
     * Click handling lives in each child's own listener; this holder-level handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Builds an item-exposure log under column "zd"; watch_duration is added only for a positive
     * duration.
     */
    private void stat(String event, int forumId, String contentId, String recId, int position, String postType, long duration) {

        BizLogBuilder logBuilder = BizLogBuilder.make(event)
                .eventOfItemExpro()
                .setArgs("column_name", "zd")
                .setArgs("content_id", contentId)
                .setArgs("content_type", postType)
                .setArgs("forum_id", forumId)
                .setArgs("recid", recId)
                .setArgs("column_position", position);
        if (duration > 0) {
            logBuilder.setArgs("watch_duration", duration);
        }
        logBuilder.commit();
    }

    /**
     * Same fields as stat, but logged as a "click" event with the given event name in btn_name.
     */
    private void statClick(String event, int forumId, String contentId, String recId, int position, String postType, long duration) {
        BizLogBuilder logBuilder = BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("btn_name", event)
                .setArgs("column_name", "zd")
                .setArgs("content_id", contentId)
                .setArgs("content_type", postType)
                .setArgs("forum_id", forumId)
                .setArgs("recid", recId)
                .setArgs("column_position", position);
        if (duration > 0) {
            logBuilder.setArgs("watch_duration", duration);
        }
        logBuilder.commit();
    }

    /**
     * Exposure log for displayOrder 3 entries: a "show" event with the event name in btn_name and
     * the activity id in k5.
     */
    private void activeStat(String event, String column_name, int forumID, String activeID) {
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("btn_name", event)
                .setArgs("column_name", column_name)
                .setArgs("forum_id", forumID)
                .setArgs("k5", activeID)
                .commit();
    }

    /**
     * Click counterpart of activeStat, used when a displayOrder 3 entry follows its jump URL.
     */
    private void activeStatClick(String event, String column_name, int forumID, String activeID) {
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("btn_name", event)
                .setArgs("column_name", column_name)
                .setArgs("forum_id", forumID)
                .setArgs("k5", activeID)
                .commit();
    }
}
