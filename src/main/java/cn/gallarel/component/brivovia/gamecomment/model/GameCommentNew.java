/*
 * Holds one game comment: its score, text, author, package, play info, tags and replies, plus the
 * current user's like/dislike state, and passes it between Android components as a Parcel.
 * updateTagTypes derives tagTypes by matching the space-separated tagIds against a supplied tag
 * list, and getTagTypeString renders that list as text. changeUserAttitude moves attitudeStatus
 * among normal, liked and disliked while adjusting likeCount and downs. When no account is logged
 * in, it also records the choice in CommentCountCache. writeToParcel and the Parcel constructor
 * share one field order, and CREATOR connects that constructor to the framework.
 */
package cn.gallarel.component.brivovia.gamecomment.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.common.AlgorithmParamsAdapter;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentTag;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GamePlayInfo;

import app.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

import game.comment.list.CommentCountCache;

/**
 * Fields are public and set directly by callers. changeUserAttitude keeps likeCount, downs and
 * attitudeStatus in step, whereas setting one of them directly leaves the others unchanged.
 */
public class GameCommentNew extends AlgorithmParamsAdapter implements Parcelable {

    /**
     * Values for auditStatus. The ATT_STATUS_* constants below are the three states that
     * changeUserAttitude moves attitudeStatus between.
     */
    public static final int AUDIT_STATUS_PASS = 1;//审核通过
    //审核中（对外给提示 审核中）
    public static final int AUDIT_STATUS_ING = 3;

    /**
     * （接口返回）正常态
     */
    public static final int ATT_STATUS_NORMAL = 0;

    /**
     * （接口返回）用户点赞态
     */
    public static final int ATT_STATUS_LIKE = 1;

    /**
     * （接口返回）用户点踩态
     */
    public static final int ATT_STATUS_DISLIKE = 2;


    /**
     * 评论id
     */
    public Long commentId;
    /**
     * 游戏ID
     */
    public int gameId;
    /**
     * 游戏评分
     */
    public float score;
    /**
     * 游戏总体评分
     */
    public String gameTotalScore;

    /**
     * 游戏时长
     */
    public int gamePlayTime;
    /**
     * 游戏评论推荐 1: 推荐
     */
    public int isRecommend;
    /**
     * 玩游戏感受
     */
    public String content;
    /**
     * 用户信息
     */
    public User user;
    /**
     * 游戏包信息
     */
    public PkgBase pkgBase;

    /**
     * 玩游戏信息，包含游戏时长，游戏等级
     */
    public GamePlayInfo playInfo;

    /**
     * 游戏评分描述
     */
    public String scoreDesc;
    /**
     * 点赞数
     */
    public int likeCount;
    /**
     * 回复数
     */
    public int replyCount;
    /**
     * 当前用户是否点赞
     */
    public boolean liked;
    /**
     * 评论用户是否是当前登录用户
     */
    public boolean isUser;
    /**
     * 评论发表时间
     */
    public long publishTime;
    /**
     * 是否有评论历史
     */
    public boolean hasCommentHistory;
    /**
     * 评论标签ID
     */
    public String tagIds;
    public String tagNames;

    /**
     * Filled only by updateTagTypes and null until a matching tag is found. writeToParcel does not
     * write it, so an instance rebuilt from a Parcel starts with null here.
     */
    public List<Integer> tagTypes;

    public int position;

    public List<GameCommentReply> replyList;

    /**
     * （接口返回）1：审核通过，3：审核中
     */
    public int auditStatus;


    /**
     * 用户是否关注
     */
    public boolean isFollow;

    public int isOfficial; //评论是否由运营创建 1：是，0：不是

    /**
     * （接口返回）0,正常态 1:已点赞 2:已点踩
     */
    public int attitudeStatus;

    /**
     * 点踩数
     */
    public int downs;

    /**
     * Leaves every field at its Java default; callers fill the public fields afterwards.
     */
    public GameCommentNew() {
    }

    /**
     * tagIds转tagType
     *
     * @param data 需要被转换的标签列表
     */
    public void updateTagTypes(List<GameCommentTag> data) {
        // Does nothing when tagIds is null or data is null or empty. Existing tagTypes entries are
        // kept, so repeated calls only add types not already present, in the order first met.
        if (null != tagIds) {
            if (CollectionUtils.isNotEmpty(data)) {
                // IDs are split on single spaces and each is compared with
                // String.valueOf(getTagId()). For example, tagIds "3 7 3" with tags 3 and 7 both
                // of type 1 gives tagTypes [1].
                String[] ids = tagIds.split(" ");
                for (String id : ids) {
                    for (GameCommentTag d : data) {
                        if (id.equals(String.valueOf(d.getTagId()))) {
                            if (null == tagTypes) {
                                tagTypes = new LinkedList<>();
                            }
                            if (!tagTypes.contains(d.getTagType())) {
                                tagTypes.add(d.getTagType());
                            }
                            // Stops at the first tag whose ID matches, so if data holds the same
                            // ID twice, only the first entry's type is used.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新点赞状态
     */
    public void changeUserAttitude(int attitude) {
        int currentAttitude = attitudeStatus;
        // Requesting the current state is a no-op: the counters and the cache stay untouched.
        if (currentAttitude == attitude) {
            return;
        }

        // 点赞
        if (attitude == ATT_STATUS_LIKE) {
            // 已点踩
            if (currentAttitude == ATT_STATUS_DISLIKE) {
                // Switching from dislike to like moves one vote across. For example, likeCount 5
                // and downs 3 become likeCount 6 and downs 2, with status 1.
                downs--;
            }
            likeCount++;
            attitudeStatus = ATT_STATUS_LIKE;// 点赞
        }

        // 点踩
        else if (attitude == ATT_STATUS_DISLIKE) {
            // 已点赞
            if (currentAttitude == ATT_STATUS_LIKE) {
                likeCount--;
            }
            downs++;
            attitudeStatus = ATT_STATUS_DISLIKE;// 点踩
        }

        //普通态
        else {
            // 已点踩
            if (currentAttitude == ATT_STATUS_DISLIKE) {
                downs--;
            }
            // 已点赞
            else if (currentAttitude == ATT_STATUS_LIKE) {
                likeCount--;
            }
            // Any attitude other than LIKE or DISLIKE ends up here. It resets the state to normal
            // and takes back the one count the previous state had added.
            attitudeStatus = ATT_STATUS_NORMAL;// 正常态
        }

        // Only when no account is logged in, the requested attitude value (not a count) is stored
        // in CommentCountCache under commentId's string form.
        if (!AccountHelper.getAccountManager().isLogin()) {
            CommentCountCache.getInstance().setLikeCount(commentId.toString(), attitude);
        }
    }

    public String getTagTypeString() {
        // List.toString gives "[1, 2]", and stripping the brackets leaves "1, 2". A null or empty
        // tagTypes gives "".
        return CollectionUtils.isEmpty(tagTypes) ? "" : tagTypes.toString().replace("[", "").replace("]", "");
    }

    public boolean isDisLiked() {
        return attitudeStatus == ATT_STATUS_DISLIKE;
    }

    /**
     * Reads attitudeStatus only. The separate liked field is neither consulted here nor updated by
     * changeUserAttitude.
     */
    public boolean isLiked() {
        return attitudeStatus == ATT_STATUS_LIKE;
    }


    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Booleans travel as one byte, 1 or 0, and are read back as true for any non-zero byte.
        // The order of writes here is the wire format that the Parcel constructor reads back.
        p.writeByte((byte) (this.isUser ? 0x01 : 0x00));
        p.writeLong(this.commentId);
        p.writeInt(this.gameId);
        p.writeFloat(this.score);
        p.writeInt(this.gamePlayTime);
        p.writeInt(this.isRecommend);
        p.writeInt(this.likeCount);
        p.writeByte((byte) (this.liked ? 0x01 : 0x00));
        p.writeParcelable(this.pkgBase, flags);
        p.writeInt(this.replyCount);
        p.writeString(this.content);
        p.writeLong(this.publishTime);
        p.writeByte((byte) (this.hasCommentHistory ? 0x01 : 0x00));
        p.writeString(this.tagIds);
        p.writeString(this.tagNames);
        p.writeInt(this.auditStatus);
        p.writeString(this.scoreDesc);
        p.writeString(this.gameTotalScore);
        p.writeParcelable(this.user, flags);
        p.writeParcelable(this.playInfo, flags);
        // Written as a typed list and rebuilt on read with GameCommentReply.CREATOR.
        p.writeTypedList(this.replyList);
        p.writeInt(this.isOfficial);
        p.writeInt(this.attitudeStatus);
        p.writeInt(this.downs);
        p.writeByte((byte) (this.isFollow ? 0x01 : 0x00));
    }

    // 读取顺序须与 writeToParcel 一致
    public GameCommentNew(Parcel p) {
        this.isUser = p.readByte() != 0x00;
        this.commentId = p.readLong();
        this.gameId = p.readInt();
        this.score = p.readFloat();
        this.gamePlayTime = p.readInt();
        this.isRecommend = p.readInt();
        this.likeCount = p.readInt();
        this.liked = p.readByte() != 0x00;
        // Each nested parcelable is read with its own class's loader so that its CREATOR can be
        // found.
        this.pkgBase = p.readParcelable(PkgBase.class.getClassLoader());
        this.replyCount = p.readInt();
        this.content = p.readString();
        this.publishTime = p.readLong();
        this.hasCommentHistory = p.readByte() != 0x00;
        this.tagIds = p.readString();
        this.tagNames = p.readString();
        this.auditStatus = p.readInt();
        this.scoreDesc = p.readString();
        this.gameTotalScore = p.readString();
        this.user = p.readParcelable(User.class.getClassLoader());
        this.playInfo = p.readParcelable(GamePlayInfo.class.getClassLoader());
        this.replyList = p.createTypedArrayList(GameCommentReply.CREATOR);
        this.isOfficial = p.readInt();
        this.attitudeStatus = p.readInt();
        this.downs = p.readInt();
        this.isFollow = p.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The Parcelable contract requires this field; the framework uses it to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Creator<GameCommentNew> CREATOR = new Creator<GameCommentNew>() {
        @Override
        public GameCommentNew createFromParcel(Parcel parcel) {
            return new GameCommentNew(parcel);
        }

        @Override
        public GameCommentNew[] newArray(int size) {
            return new GameCommentNew[size];
        }
    };
}
