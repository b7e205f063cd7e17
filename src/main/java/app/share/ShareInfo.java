/*
 * Mutable holder for share content: title, text, link, image URL, plus channel, platform and extra
 * fields. Every setter returns this, so calls chain, as in new
 * ShareInfo(...).setExtra(x).setChannel(c).
 */
package app.share;

public class ShareInfo {
    public String channel;//渠道代码
    public String platform;//平台类型
    public String title;
    public String content;
    public String link;
    public String imageUrl;
    public String extra;


    /**
     * This constructor sets channel but leaves platform and extra null.
     */
    public ShareInfo(String title, String content, String link, String imageUrl, String channel) {
        this.title = title;
        this.content = content;
        this.link = link;
        this.imageUrl = imageUrl;
        this.channel = channel;
    }

    /**
     * This constructor sets platform and extra but leaves channel null, the reverse of the
     * constructor above.
     */
    public ShareInfo(String title, String content, String link, String imageUrl, String platform, String extra) {
        this.title = title;
        this.content = content;
        this.link = link;
        this.imageUrl = imageUrl;
        this.platform = platform;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getChannel() {
        return channel;
    }

    public String getExtra() {
        return extra;
    }

    public String getPlatform() {
        return platform;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public ShareInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareInfo setLink(String link) {
        this.link = link;
        return this;
    }

    public ShareInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ShareInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public ShareInfo setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public ShareInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareInfo setTitle(String title) {
        this.title = title;
        return this;
    }
}
