package cn.brivovia.gamemanager.business.common.share;

/**
 * 分享失败, 消息可直接给用户看
 */
public class ShareException extends Exception {

    public ShareException(String message) {
        super(message);
    }

    /**
     * @param format 带 %s 的消息, 例如 "【%s】客户端未安装"
     */
    public ShareException(String format, Object... args) {
        super(String.format(format, args));
    }
}
