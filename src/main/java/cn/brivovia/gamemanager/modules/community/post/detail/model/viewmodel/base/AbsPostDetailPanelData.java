/*
 * Converts a post's content model into an ordered list of panel objects, one per block on the post
 * detail screen, and is the parcelable base all those panels share. parseInitData builds a quick
 * preview (author, title, loading placeholder) from list-level Content. parsePostDetailData builds
 * the full sequence from a ContentDetail response: appeal bar, author, view count, title, tags,
 * one panel per message unit, vote, and a thumb-up panel at the end. Every panel gets the same
 * identity and stat fields copied in. The static textIndex counter numbers text panels and is
 * reset at the start and end of each detail parse.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.visited.VisitedIdStore;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.post.PostItem;
import cn.brivovia.gamemanager.model.content.post.PostUnit;
import cn.brivovia.gamemanager.model.content.video.PostVideo;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.post.detail.fragment.PostDetailArgs;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentGameData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentHtmlVideoData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentImageListData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentImgData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentTagData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentTextData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentThumbUpData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentTitleData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentVideoData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentViewCountData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentVoteData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostLoadingData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostUserInfoData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.ThreadAppealData;

import java.util.ArrayList;
import java.util.List;

/**
 * Post Detail Panel Data
 */
public abstract class AbsPostDetailPanelData implements Parcelable {

    /**
     * 数据生成的简要顺序，
     * 针对 {@link PostDetailPanelType#TYPE_CONTENT_TEXT} 使用，
     * 标记当前文本panel的排位
     */
    private static int textIndex = 0;

    /**
     * Builds a preview list from list-level data so something can show before the detail request
     * returns. The author panel takes nowTime from the device clock and the title panel carries
     * only the subject.
     */
    public static ArrayList<AbsPostDetailPanelData> parseInitData(@NonNull Content data) {
        ArrayList<AbsPostDetailPanelData> value = new ArrayList<>();
        // Signed-in account's ucid, compared with the author's ucid to set isPostAuthor;
        // parsePostDetailData treats 0 as a guest.
        long currentUcUid = AccountHelper.getAccountManager().getUcid();
        if (data.user != null) {
            PostUserInfoData postUserInfo = new PostUserInfoData();
            postUserInfo.panelType = PostDetailPanelType.TYPE_USER_INFO;
            postUserInfo.contentId = data.contentId;
            postUserInfo.boardId = data.getBoardId();
            postUserInfo.recId = data.recId;
            postUserInfo.user = data.user;
            postUserInfo.lastEditTime = data.lastEditTime;
            postUserInfo.publishTime = data.publishTime;
            postUserInfo.nowTime = System.currentTimeMillis();
            postUserInfo.isPostAuthor = currentUcUid == data.user.ucid;
            value.add(postUserInfo);
        }

        if (!TextUtils.isEmpty(data.title)) {
            PostContentTitleData postContentTitleData = new PostContentTitleData();
            postContentTitleData.panelType = PostDetailPanelType.TYPE_CONTENT_TITLE;
            postContentTitleData.contentId = data.contentId;
            postContentTitleData.boardId = data.getBoardId();
            postContentTitleData.recId = data.recId;
            postContentTitleData.subject = data.title;
            value.add(postContentTitleData);
        }
        // The loading placeholder is appended only if an author or title panel was added, so
        // content with no user and an empty title yields an empty list rather than a lone spinner.
        if (value.size() > 0) {
            PostLoadingData postLoadingData = new PostLoadingData();
            postLoadingData.panelType = PostDetailPanelType.TYPE_CONTENT_LOADING;
            value.add(postLoadingData);
        }
        return value;
    }

    /**
     * 解析请求结果中的PostDetail
     */
    public static ArrayList<AbsPostDetailPanelData> parsePostDetailData(ContentDetail data, String statPage, String statFrom, PostDetailArgs args) {
        ArrayList<AbsPostDetailPanelData> value = new ArrayList<>();
        // A null response gives an empty list, never null.
        if (data == null) {
            return value;
        }
        // Read once; it decides whether the title panel is built and whether pictures are grouped
        // into a single grid.
        boolean isShort = data.isShort();
        BoardInfo boardInfo = data.board;
        String contentId = data.contentId;
        // The response's rec id wins; args supplies it only when the response's is null or empty,
        // so args must be non-null in that case and also whenever a game or video unit is present.
        String bizId = !TextUtils.isEmpty(data.recId) ? data.recId : args.getRecId();
        // A missing board gives boardId 0, and a missing user gives authorUcid 0 on the next line;
        // every panel inherits these defaults.
        int boardId = boardInfo == null ? 0 : boardInfo.boardId;
        long authorUcid = data.user == null ? 0 : data.user.ucid;
        int type = data.type;
        long currentUcUid = AccountHelper.getAccountManager().getUcid();

        // Restarts the shared counter so the first text panel of this post gets index 0.
        textIndex = 0;
        // 处理游客点赞过本条内容的情况
        if (currentUcUid == 0 && VisitedIdStore.getInstance().containsSecond(data.contentId)) {
            // A guest (ucid 0) whose stored visited ids include this content gets the response
            // patched to liked, with a zero count raised to 1; a count already above 0 is kept.
            // The patch mutates data before the title and thumb-up panels read liked and
            // likeCount, so it must stay ahead of them.
            data.liked = true;
            if (data.likeCount == 0) {
                data.likeCount += 1;
            }
        }

        // 主贴申诉悬浮条
        if (data.complainStatus > 0) {
            // Added before everything else when complainStatus is positive, so the appeal bar
            // heads the list.
            ThreadAppealData postAppealData = new ThreadAppealData();
            postAppealData.panelType = PostDetailPanelType.TYPE_APPEAL;
            postAppealData.contentId = contentId;
            postAppealData.boardId = boardId;
            postAppealData.authorUcid = authorUcid;
            postAppealData.recId = bizId;
            postAppealData.contentDetail = data;
            value.add(postAppealData);
        }

        User user = data.user;
        // 主贴用户信息
        if (user != null) {
            PostUserInfoData postUserInfo = new PostUserInfoData();
            postUserInfo.panelType = PostDetailPanelType.TYPE_USER_INFO;
            postUserInfo.contentId = contentId;
            postUserInfo.boardId = boardId;
            postUserInfo.authorUcid = authorUcid;
            postUserInfo.recId = bizId;
            postUserInfo.type = type;
            postUserInfo.statPage = statPage;
            postUserInfo.statFrom = statFrom;

            postUserInfo.user = user;
            postUserInfo.lastEditTime = data.lastEditTime;
            postUserInfo.publishTime = data.publishTime;
            // nowTime comes from the response here, unlike the preview parse which uses the device
            // clock.
            postUserInfo.nowTime = data.nowTime;
            postUserInfo.isPostAuthor = currentUcUid == user.ucid;
            value.add(postUserInfo);
        }
        // The view-count panel appears only for a positive count.
        if (data.viewCount > 0) {
            PostContentViewCountData contentViewCountData = new PostContentViewCountData();
            contentViewCountData.panelType = PostDetailPanelType.TYPE_CONTENT_VIEW_COUNT;
            contentViewCountData.views = data.viewCount;
            contentViewCountData.contentId = contentId;
            contentViewCountData.boardId = boardId;
            contentViewCountData.authorUcid = authorUcid;
            value.add(contentViewCountData);
        }

        // 主贴标题
        if (data.post != null && !TextUtils.isEmpty(data.title) && !isShort) {
            // The title panel needs a post body and a non-empty title, and is skipped for short
            // posts.
            PostContentTitleData postContentTitleData = new PostContentTitleData();
            postContentTitleData.panelType = PostDetailPanelType.TYPE_CONTENT_TITLE;
            postContentTitleData.contentId = contentId;
            postContentTitleData.boardId = boardId;
            postContentTitleData.authorUcid = authorUcid;
            postContentTitleData.recId = bizId;
            postContentTitleData.type = type;
            postContentTitleData.statPage = statPage;
            postContentTitleData.statFrom = statFrom;

            postContentTitleData.subject = data.title;
            postContentTitleData.lastEditTime = data.lastEditTime;
            postContentTitleData.views = data.viewCount;
            postContentTitleData.likes = data.likeCount;
            postContentTitleData.liked = data.liked;
            postContentTitleData.closed = data.closed;
            postContentTitleData.digest = data.digest;
            postContentTitleData.banned = data.banned;
            postContentTitleData.top = data.isTop();
            postContentTitleData.isHot = data.hot;
            postContentTitleData.replies = data.replyCount;
            postContentTitleData.nowTime = data.nowTime;
            postContentTitleData.publishTime = data.publishTime;
            postContentTitleData.activity = data.activity;
            // isUpvote is 1 when the post carries a vote, else 0; the same vote also produces the
            // vote panel further down.
            postContentTitleData.isUpvote = data.post.vote != null ? 1 : 0;
            postContentTitleData.official = data.official;
            postContentTitleData.favorited = data.favorited;
            postContentTitleData.contentDetail = data;

            value.add(postContentTitleData);
        }

        // The tag panel needs a post body and hasTag() true.
        if (data.post != null && data.hasTag()) {
            PostContentTagData postContentTagData = new PostContentTagData();
            postContentTagData.panelType = PostDetailPanelType.TYPE_CONTENT_TAG;
            postContentTagData.contentId = contentId;
            postContentTagData.boardId = boardId;
            postContentTagData.authorUcid = authorUcid;
            postContentTagData.recId = bizId;
            postContentTagData.type = type;
            postContentTagData.statPage = statPage;
            postContentTagData.statFrom = statFrom;
            postContentTagData.statFrom = statFrom;

            postContentTagData.contentDetail = data;
            value.add(postContentTagData);
        }

        // 主贴内容
        if (data.post != null && data.post.message != null && !data.post.message.isEmpty()) {
            // Units are walked in their given order, so panels follow the post's layout. Units
            // that are null or have null data are skipped, and unknown types fall to default and
            // add nothing.
            List<PostUnit> postUnitList = data.post.message;
            PostContentImageListData postContentImageListData = null;
            // One list shared by reference by every single-image panel; after the loop each of
            // those panels sees all picture URLs of the post in order.
            ArrayList<String> images = new ArrayList<>();
            for (PostUnit unit : postUnitList) {
                if (unit == null || unit.data == null) {
                    continue;
                }
                switch (unit.type) {
                    // 文本信息
                    case "text":
                        // Empty text units add no panel and do not consume an index.
                        if (!TextUtils.isEmpty(unit.data.text)) {
                            PostContentTextData postContentTextData = new PostContentTextData();
                            postContentTextData.panelType = PostDetailPanelType.TYPE_CONTENT_TEXT;
                            postContentTextData.contentId = contentId;
                            postContentTextData.boardId = boardId;
                            postContentTextData.authorUcid = authorUcid;
                            postContentTextData.recId = bizId;
                            postContentTextData.type = type;
                            postContentTextData.statPage = statPage;
                            postContentTextData.statFrom = statFrom;

                            // Post-increment: the first text panel gets 0, the next 1, and so on.
                            postContentTextData.textIndex = textIndex++;
                            postContentTextData.contentDetail = data;
                            postContentTextData.text = unit.data.text;
                            postContentTextData.isShort = data.isShort();
                            postContentTextData.isClose = data.closed;
                            postContentTextData.isDigest = data.digest;
                            postContentTextData.source = data.originalName;
                            postContentTextData.sourceUrl = data.originalUrl;
                            postContentTextData.isOffice = data.official;
                            postContentTextData.isActive = data.activity;

                            value.add(postContentTextData);
                        }
                        break;
                    // 图片信息
                    case "pic":
                        // In a short post all pictures go into one grid panel, inserted at the
                        // position of the first picture even if text units sit between later
                        // pictures.
                        if (isShort) {  // 短贴不单独显示图片，添加到图片列表中
                            if (postContentImageListData == null) {
                                postContentImageListData = new PostContentImageListData();
                                postContentImageListData.panelType = PostDetailPanelType.TYPE_CONTENT_IMG_LIST;
                                postContentImageListData.contentId = contentId;
                                postContentImageListData.boardId = boardId;
                                postContentImageListData.authorUcid = authorUcid;
                                postContentImageListData.recId = bizId;
                                postContentImageListData.type = type;
                                postContentImageListData.statPage = statPage;
                                postContentImageListData.statFrom = statFrom;
                                value.add(postContentImageListData);
                            }
                            // The grid holds at most nine images; e.g. twelve pictures give a grid
                            // of nine and the last three are dropped.
                            if (postContentImageListData.list.size() < 9) {
                                Image image = new Image();
                                image.url = unit.data.url;
                                image.height = unit.data.height;
                                image.width = unit.data.width;
                                postContentImageListData.list.add(image);
                            }
                        } else {
                            // In a long post each picture gets its own panel.
                            PostContentImgData postContentImgData = new PostContentImgData();
                            postContentImgData.panelType = PostDetailPanelType.TYPE_CONTENT_IMG;
                            postContentImgData.contentId = contentId;
                            postContentImgData.boardId = boardId;
                            postContentImgData.authorUcid = authorUcid;
                            postContentImgData.recId = bizId;
                            postContentImgData.type = type;
                            postContentImgData.statPage = statPage;
                            postContentImgData.statFrom = statFrom;

                            postContentImgData.url = unit.data.url;
                            postContentImgData.height = unit.data.height;
                            postContentImgData.width = unit.data.width;
                            postContentImgData.size = unit.data.size;
                            // Each panel is given the shared list before its own URL is appended;
                            // e.g. with three pictures, the first panel's list holds all three
                            // once the loop ends.
                            postContentImgData.images = images;
                            images.add(unit.data.url);
                            value.add(postContentImgData);
                        }
                        break;
                    case "game":
                        // 游戏信息
                        Game game = data.findGame(unit.data.gameId);
                        // A unit whose game findGame cannot resolve (null) adds no panel.
                        if (game != null) {
                            PostContentGameData postContentGameData = new PostContentGameData();
                            postContentGameData.panelType = PostDetailPanelType.TYPE_CONTENT_GAME;
                            postContentGameData.contentId = contentId;
                            postContentGameData.boardId = boardId;
                            postContentGameData.authorUcid = authorUcid;
                            postContentGameData.recId = bizId;
                            postContentGameData.type = type;
                            postContentGameData.statPage = statPage;
                            postContentGameData.statFrom = statFrom;

                            // Ad ids come from args, not from the response.
                            postContentGameData.adpId = args.getAdpId();
                            postContentGameData.admId = args.getAdmId();
                            postContentGameData.game = game;
                            value.add(postContentGameData);
                        }
                        break;
                    case "video":
                        // A video unit needs a non-null URL; its text becomes the video title and
                        // its poster URL the cover.
                        if (unit.data.videoUrl != null) {
                            PostContentVideoData postContentVideoData = new PostContentVideoData();
                            postContentVideoData.panelType = PostDetailPanelType.TYPE_CONTENT_VIDEO;
                            postContentVideoData.contentId = contentId;
                            postContentVideoData.boardId = boardId;
                            postContentVideoData.authorUcid = authorUcid;
                            postContentVideoData.recId = bizId;
                            postContentVideoData.type = type;
                            postContentVideoData.statPage = statPage;
                            postContentVideoData.statFrom = statFrom;
                            postContentVideoData.args = args;

                            PostVideo video = new PostVideo();
                            postContentVideoData.video = video;
                            video.videoUrl = unit.data.videoUrl;
                            video.cover = unit.data.posterUrl;
                            video.headers = unit.data.headers;
                            video.format = unit.data.format;
                            video.width = unit.data.width;
                            video.height = unit.data.height;
                            video.title = unit.data.text;
                            value.add(postContentVideoData);
                        }
                        break;
                    case "post_video":
                        // A post_video unit carries only its URL, plus args, into an HTML video
                        // panel.
                        if (unit.data.videoUrl != null) {
                            PostContentHtmlVideoData postContentHtmlVideoData = new PostContentHtmlVideoData();
                            postContentHtmlVideoData.panelType = PostDetailPanelType.TYPE_CONTENT_HTML_VIDEO;
                            postContentHtmlVideoData.contentId = contentId;
                            postContentHtmlVideoData.boardId = boardId;
                            postContentHtmlVideoData.authorUcid = authorUcid;
                            postContentHtmlVideoData.recId = bizId;
                            postContentHtmlVideoData.type = type;
                            postContentHtmlVideoData.statPage = statPage;
                            postContentHtmlVideoData.statFrom = statFrom;
                            postContentHtmlVideoData.args = args;

                            postContentHtmlVideoData.videoUrl = unit.data.videoUrl;
                            value.add(postContentHtmlVideoData);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // 投票模型
        if (data.post != null && data.post.vote != null) {
            // The vote panel follows all message units.
            PostContentVoteData postContentVoteData = new PostContentVoteData();
            postContentVoteData.panelType = PostDetailPanelType.TYPE_CONTENT_VOTE;
            postContentVoteData.contentId = contentId;
            postContentVoteData.boardId = boardId;
            postContentVoteData.authorUcid = authorUcid;
            postContentVoteData.recId = bizId;
            postContentVoteData.type = type;
            postContentVoteData.statPage = statPage;
            postContentVoteData.statFrom = statFrom;

            postContentVoteData.voteDetail = data.post.vote;
            value.add(postContentVoteData);
        }

        // 点赞模块
        PostContentThumbUpData thumbUpData = new PostContentThumbUpData();
        // Added for every non-null response, always as the last panel.
        thumbUpData.panelType = PostDetailPanelType.TYPE_CONTENT_THUMB_UP;
        thumbUpData.contentId = contentId;
        thumbUpData.boardId = boardId;
        thumbUpData.authorUcid = authorUcid;
        thumbUpData.recId = bizId;
        thumbUpData.statPage = statPage;
        thumbUpData.statFrom = statFrom;

        thumbUpData.liked = data.liked;
        // Takes the larger of the liked-user list size and the reported count, so the number is
        // never below the avatars shown; e.g. five users and a count of 3 give 5, while a null
        // list gives likeCount. The users are then copied into the panel's own list.
        thumbUpData.likes = (data.likedUserList != null) ? Math.max(data.likedUserList.size(), data.likeCount) : data.likeCount;
        if (data.likedUserList != null && data.likedUserList.size() > 0) {
            for (User likedUser : data.likedUserList) {
                thumbUpData.users.add(likedUser);
            }
        }
        value.add(thumbUpData);

        // Leaves the static counter at 0 once this post is done.
        textIndex = 0;

        return value;
    }


    /**
     * Selects which view renders this panel; values come from PostDetailPanelType.
     */
    @PostDetailPanelType
    public int panelType;
    /**
     * This and the following fields are the identity and stat values the parsers copy into every
     * panel; statColumn is not set by either parser here but is still parceled.
     */
    public long authorUcid;
    public String contentId;
    public int boardId;
    public int type;
    public String recId;
    public String statPage;
    public String statColumn;
    public String statFrom;

    /**
     * Set by parsePostDetailData only on the two video panels.
     */
    public PostDetailArgs args;

    public int admId;
    public int adpId;


    /**
     * Used by the parsers, which then fill the public fields directly.
     */
    public AbsPostDetailPanelData() {
    }


    /**
     * Compares the response's type code: 1 here, 2 for isPostContent.
     */
    public boolean isMomentContent() {
        return 1 == type;
    }

    public boolean isPostContent() {
        return 2 == type;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentId);
        dest.writeInt(this.boardId);
        dest.writeInt(this.type);
        dest.writeString(this.statPage);
        dest.writeString(this.statColumn);
        dest.writeString(this.statFrom);
        dest.writeString(this.recId);
        dest.writeInt(this.admId);
        dest.writeInt(this.adpId);
        dest.writeParcelable(this.args, flags);
        dest.writeInt(this.panelType);
    }

    /**
     * Reads in the same order writeToParcel wrote; reordering one side without the other assigns
     * values to the wrong fields. args is read with PostDetailArgs's class loader.
     */
    public AbsPostDetailPanelData(Parcel in) {
        this.contentId = in.readString();
        this.boardId = in.readInt();
        this.type = in.readInt();
        this.statPage = in.readString();
        this.statColumn = in.readString();
        this.statFrom = in.readString();
        this.recId = in.readString();
        this.admId = in.readInt();
        this.adpId = in.readInt();
        this.args = in.readParcelable(PostDetailArgs.class.getClassLoader());
        this.panelType = in.readInt();
    }
}
