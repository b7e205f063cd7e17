package cn.brivovia.library.emoticon;

/**
 * Kinds of emoticon packages, each with a bean of its kind: built-in emoji, chat emoticons,
 * downloaded packages, and the user's collected emoticons.
 */
public enum EmoticonType {
    EmojiEmoicon(new RemoteEmojiEmoticon()),
    ChatEmotion(new RemoteChatEmoticon()),
    PackageEmoticon(new cn.brivovia.library.emoticon.PackageEmoticon()),
    CollectEmotion(new CollectEmoticon());

    private static final EmoticonType[] SUPPORT_TYPES = {ChatEmotion};

    public final EmoticonBean bean;

    EmoticonType(EmoticonBean bean) {
        this.bean = bean;
    }

    /** A new bean of this kind. */
    public EmoticonBean getNewInstance() {
        return bean.createInstance();
    }

    /**
     * Kinds whose codes are looked for in text by their regex (emoji are found by their own
     * characters, and downloaded packages need their id).
     */
    public static EmoticonType[] getSupportTypes() {
        return SUPPORT_TYPES.clone();
    }
}
