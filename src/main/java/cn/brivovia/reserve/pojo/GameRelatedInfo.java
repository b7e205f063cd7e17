/*
 * A plain data holder for one related-content entry attached to a game: its type, tag, title,
 * image and redirect URLs, ids and list position. Equality and hashing use only gameId and
 * contentType, so two entries of the same type for the same game count as one in sets and map keys
 * even when their titles or URLs differ. getElement turns the type into a short code, and the
 * static getTagById turns a type id into a display tag.
 */
package cn.brivovia.reserve.pojo;

public class GameRelatedInfo {
    /**
     * 信息类型1=礼包信息，2=活动信息，3=官方动态
     */
    public int contentType;
    public String contentTag;
    public String title;
    public String contentTagImgUrl;     // 信息类型标签图片icon地址
    public int total;                       // 总条数
    public String listRedirectUrl;      // 点击标签，跳转到列表页地址
    public String detailRedirectUrl;    //点击标题跳转详情页地址
    public String previewImgUrl;        // 预览图片地址
    public int gameId;
    public int sourceGameId;
    public String column;
    public int curpostion;

    public String coverImgUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GameRelatedInfo that = (GameRelatedInfo) o;

        if (gameId != that.gameId) {
            return false;
        }
        return contentType == that.contentType;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike; for example gameId 10
        // and contentType 2 give 31 * 10 + 2 = 312.
        int result = gameId;
        result = 31 * result + contentType;
        return result;
    }

    /**
     * Maps types 1 to 8 to short codes; type 2 and any unknown type both return an empty string,
     * so callers cannot tell them apart by the result.
     */
    public String getElement() {
        if (contentType == 1) {
            return "lb";
        }
        if (contentType == 2) {
            return "";
        }
        if (contentType == 3) {
            return "gfdt";
        }
        if (contentType == 4) {
            return "pl";
        }
        if (contentType == 5) {
            return "htpz";
        }
        if (contentType == 6) {
            return "qz";
        }
        if (contentType == 7) {
            return "sp";
        }
        if (contentType == 8) {
            return "gl";
        }
        return "";
    }

    public boolean isMomentContent() {
        // Only type 7 counts, the same type getElement maps to "sp".
        return contentType == 7;
    }

    @Override
    public String toString() {
        return "MyGameExtendItem{" +
                "contentType=" + contentType +
                ", contentTag='" + contentTag + '\'' +
                ", title='" + title + '\'' +
                ", contentTagImgUrl='" + contentTagImgUrl + '\'' +
                ", total=" + total +
                ", listRedirectUrl='" + listRedirectUrl + '\'' +
                ", detailRedirectUrl='" + detailRedirectUrl + '\'' +
                ", previewImgUrl='" + previewImgUrl + '\'' +
                ", gameId=" + gameId +
                ", sourceGameId=" + sourceGameId +
                ", column='" + column + '\'' +
                ", curpostion=" + curpostion +
                '}';
    }

    /**
     * Ids 1 to 6 map to fixed labels (gift pack, event, official news, view all comments, post,
     * forum); any other id, including 7 and 8, gives an empty string.
     */
    public static String getTagById(int id) {
        String title;
        switch (id) {
            case 1:
                title = "礼包";
                break;
            case 2:
                title = "活动";
                break;
            case 3:
                title = "官方动态";
                break;
            case 4:
                title = "查看全部评论";
                break;
            case 5:
                title = "帖子";
                break;
            case 6:
                title = "论坛";
                break;
            default:
                title = "";
                break;
        }
        return title;
    }
}
