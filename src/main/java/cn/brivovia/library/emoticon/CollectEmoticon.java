package cn.brivovia.library.emoticon;

import android.content.Context;

import java.util.List;

import app.emoticon.EmoticonSet;
import cn.brivovia.library.emoticon.model.dao.EmoticonCollectDao;
import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;

/**
 * The user's collected emoticons: remote images listed in the app database, not a package on
 * disk. The set's first cell is "[add]", which opens the collect page.
 */
public class CollectEmoticon extends EmoticonBean {
    public static final String PKG_ID = "emoticon_collect";
    public static final String CODE_ADD = "[add]";

    public CollectEmoticon() {
        pkgId = PKG_ID;
        type = 3;
    }

    @Override
    public EmoticonBean createInstance() {
        return new CollectEmoticon();
    }

    @Override
    public String getEmoticonPackagePath() {
        // Collected emoticons have no files of their own.
        return null;
    }

    @Override
    public EmoticonSet loadEmoticonSet(Context context) {
        EmoticonSet result = new EmoticonSet(EmoticonType.CollectEmotion, pkgId, "收藏", null);
        EmoticonBean add = createInstance();
        add.setCode(CODE_ADD);
        result.addBean(add);
        List<EmoticonInfo> list = EmoticonCollectDao.qryAll();
        for (EmoticonInfo info : list) {
            EmoticonBean bean = createInstance();
            bean.setCode(info.getCode());
            bean.setUrl(info.getUrl());
            bean.setThumb(info.getUrl());
            bean.setWidth(info.getWidth());
            bean.setHeight(info.getHeight());
            result.addBean(bean);
        }
        return result;
    }

    @Override
    public String getEmoticonRegex() {
        // Collected emoticons are sent as images, so no text ever stands for one.
        return "(?!)";
    }
}
