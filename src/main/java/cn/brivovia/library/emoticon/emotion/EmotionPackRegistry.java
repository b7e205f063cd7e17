package cn.brivovia.library.emoticon.emotion;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.emoticon.EmoticonSet;
import cn.brivovia.library.emoticon.EmoticonBean;
import cn.brivovia.library.emoticon.EmoticonManager;
import cn.brivovia.library.emoticon.EmoticonType;
import emotiondata.EmotionItem;

/**
 * The emotion packs the selector shows, built once from the emoticon sets EmoticonManager has on
 * disk: "emoji" is the emoji set, any other name ("meme") the chat emoticons.
 */
public class EmotionPackRegistry {

    private static final EmotionPackRegistry INSTANCE = new EmotionPackRegistry();

    private final Map<String, EmotionPack> packs = new HashMap<>();

    public static EmotionPackRegistry getInstance() {
        return INSTANCE;
    }

    /** The pack of that name, or null while its emoticons are not on disk yet. */
    public synchronized EmotionPack getPack(Context context, String name) {
        EmotionPack pack = packs.get(name);
        if (pack != null) {
            return pack;
        }
        EmoticonType type = "emoji".equals(name) ? EmoticonType.EmojiEmoicon : EmoticonType.ChatEmotion;
        EmoticonSet set = EmoticonManager.getInstance().loadEmotionsFromFile(context, type);
        if (set == null || set.size() == 0) {
            return null;
        }
        pack = new EmotionPack(name);
        for (int i = 0; i < set.size(); i++) {
            EmoticonBean bean = set.getBean(i);
            if (bean == null || TextUtils.isEmpty(bean.getCode())) {
                continue;
            }
            EmotionItem item = new EmotionItem();
            item.text = bean.getCode();
            item.type = bean.getType();
            item.path = !TextUtils.isEmpty(bean.getThumbFileName()) ? bean.getThumbFileName()
                    : new File(set.pkgId, bean.getFileName()).getPath();
            pack.emotions.put(item.text, item);
        }
        packs.put(name, pack);
        return pack;
    }

    /** A named pack: its emotions by their text, in the set's order. */
    public static class EmotionPack {
        public final String name;
        public final LinkedHashMap<String, EmotionItem> emotions = new LinkedHashMap<>();

        EmotionPack(String name) {
            this.name = name;
        }
    }
}
