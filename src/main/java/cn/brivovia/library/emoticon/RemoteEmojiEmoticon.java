/*
 * Bean type for the default emoji package, fixed id im_chat_emotion_emoji, which sits beside the
 * chat package in ChatEmoticonPackage's download directory. loadEmoticonSet reads only the package
 * config and maps each emoticon, in config order and with its own size, to a bean whose paths
 * point into the package folder; files already on disk are registered in EmoticonManager's
 * fileCache. EmoticonManager loads this set into its emoji converter.
 */
package cn.brivovia.library.emoticon;

import android.content.Context;
import android.text.TextUtils;

import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;
import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;
import cn.brivovia.library.uikit.generic.NGScheme;

import java.io.File;
import java.net.URI;
import java.util.List;

import app.emoticon.EmoticonSet;

import app.emoticon2.ChatEmoticonPackage;

public class RemoteEmojiEmoticon extends EmoticonBean {
    public static final String PKG_ID = "im_chat_emotion_emoji";

    /**
     * Sets the id and type every instance carries, including the ones createInstance makes for
     * each emoticon.
     */
    public RemoteEmojiEmoticon() {
        pkgId = PKG_ID;
        type = 1;
    }

    @Override
    public EmoticonBean createInstance() {
        return new RemoteEmojiEmoticon();
    }

    @Override
    public String getEmoticonPackagePath() {
        // Shares the chat download directory; only the pkgId folder differs.
        return ChatEmoticonPackage.getInstance().getDownloadDir() + File.separator + pkgId;
    }

    @Override
    public EmoticonSet loadEmoticonSet(Context c) {
        String path = getEmoticonPackagePath();
        EmoticonPackageInfo info = readConfigsForPackage();
        // No database fallback here: without a readable config the set is null.
        if (info == null) {
            return null;
        }
        // The set is tagged ChatEmotion, the same type the chat package uses.
        EmoticonSet result = new EmoticonSet(EmoticonType.ChatEmotion, info.getPkgId(), info.getTitle(), info.getLogoUrl());

        List<EmoticonInfo> emoticonList = info.getEmoticons();
        // Beans are added in config order; no sorting is applied.
        for (EmoticonInfo emoticonInfo : emoticonList) {
            EmoticonBean bean = createInstance();
            bean.setPkgId(pkgId);
            bean.setWord(emoticonInfo.getWord());
            bean.setThumbFileName(NGScheme.FILE.wrap(path + File.separator + emoticonInfo.getThumbFileName()));
            bean.setFileName(NGScheme.FILE.wrap(path + File.separator + emoticonInfo.getFileName()));
            bean.setCode(emoticonInfo.getCode());
            bean.setType(info.getType());
            bean.setOriginalUrl(emoticonInfo.getOriginalUrl());
            bean.setThumb(emoticonInfo.getThumb());
            bean.setUrl(emoticonInfo.getUrl());
            bean.setWidth(emoticonInfo.getWidth());
            bean.setHeight(emoticonInfo.getHeight());
            bean.setFormat(emoticonInfo.getFormat());
            result.addBean(bean);
            if (!TextUtils.isEmpty(emoticonInfo.getFileName())) {
                // Only files that already exist get mapped, so getFilePathCache returns the
                // original url for the rest.
                URI fileUri = URI.create(bean.getFileName());
                File cacheFile = new File(fileUri);
                if (cacheFile.exists()) {
                    EmoticonManager.getInstance().addFileCache(bean);
                }
            }
        }
        return result;
    }

    @Override
    public String getEmoticonRegex() {
        return "";
    }

}
