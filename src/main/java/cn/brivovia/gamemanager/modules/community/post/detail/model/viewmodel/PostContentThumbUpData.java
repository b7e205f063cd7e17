/*
 * Like-panel data built either from JSON by parse or by copying another instance or a LikeLog
 * through fill.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.model.content.LikeLog;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞数据
 */
public class PostContentThumbUpData extends AbsPostDetailPanelData {

    public int likes; // 点赞个数

    public boolean liked; // 是否已赞

    public List<User> users = new ArrayList<>();

    /**
     * Returns null for null input. liked and contentId are not read from the JSON and keep their
     * defaults.
     */
    public static PostContentThumbUpData parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        PostContentThumbUpData thumbUpData = new PostContentThumbUpData();
        // Sums guest and member totals; getIntValue returns 0 for a missing key, so {"total": 5}
        // gives 5.
        thumbUpData.likes = jsonObject.getIntValue("guestTotal") + jsonObject.getIntValue("total");
        JSONArray list = jsonObject.getJSONArray("list");
        // A missing list keeps the default empty list rather than setting users to null.
        List<User> users = list == null ? null : list.toJavaList(User.class);
        if (users != null) {
            thumbUpData.users = users;
        }
        return thumbUpData;
    }

    public void fill(PostContentThumbUpData that) {
        if(that == null)return;
        this.contentId = that.contentId;
        this.liked = that.liked;
        this.likes = that.likes;
        if (that.users != null) this.users = that.users;
    }

    /**
     * Takes the count and users from the log and the given thread id as contentId, and leaves
     * liked unchanged.
     */
    public void fill(LikeLog likeLog, String threadUid) {
        if (likeLog == null) return;
        this.contentId = threadUid;
        this.likes = likeLog.totalCount;
        if (likeLog.likedUserList != null) this.users = likeLog.likedUserList;
    }

}
