/*
 * Runnable posted to the main thread that converts the combined content through the owning model.
 * It then hands those items, plus an Extra of category tabs and topics (either may be null), to
 * the owner's list callback.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model;

import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.Extra;

import java.util.List;

public class SuccessTask implements Runnable {
    /**
     * Raw lists taken from ContentCombineCallback; topics and categories stay null when their
     * responses had no list.
     */
    private final List topics;
    private final List categories;

    public final List contents;

    public final ContentCombineCallback owner;

    public SuccessTask(ContentCombineCallback combinedCallback,
                       List contentList,
                       List categoryTags,
                       List topicList) {
        owner = combinedCallback;
        contents = contentList;
        categories = categoryTags;
        topics = topicList;
    }

    @Override
    public void run() {
        owner.callback.onSuccess(ChannelContentLiteModel.toItems(owner.model, contents), new Extra(categories, topics));
    }
}
