/*
 * Bean type for user-installed packages kept under EmoticonManager2's root directory, one folder
 * per pkgId. loadEmoticonSet reads the package config, falling back to the stored database record,
 * sorts the emoticons by index and turns each into a bean with file-scheme paths into that folder.
 * Emoticons whose file already exists are registered in EmoticonManager's fileCache, so
 * getFilePathCache maps their original url to the local copy.
 */
package cn.brivovia.library.emoticon;

import locator.ServiceLocator;

import android.content.Context;
import android.text.TextUtils;

import cn.brivovia.library.emoticon.model.dao.EmoticonPackageDao;
import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;
import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;
import cn.brivovia.library.uikit.generic.NGScheme;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.emoticon.EmoticonSet;
import emoticon.EmoticonManager2;

public class PackageEmoticon extends EmoticonBean {
    /**
     * Looked up through ServiceLocator when the bean is created; consulted only when no config can
     * be read.
     */
    private EmoticonPackageDao packageDao = ServiceLocator.get(EmoticonPackageDao.class);

    @Override
    public EmoticonBean createInstance() {
        return new PackageEmoticon();
    }

    @Override
    public String getEmoticonPackagePath() {
        return EmoticonManager2.getInstance().getRootDir() + File.separator + pkgId;
    }

    @Override
    public EmoticonSet loadEmoticonSet(Context context) {
        String path = getEmoticonPackagePath();
        EmoticonPackageInfo info = readConfigsForPackage();
        if (info == null) {
            info = packageDao.qryInfoByPkgId(pkgId);
        }
        if (info == null) {
            return null;
        }
        EmoticonSet result = new EmoticonSet(EmoticonType.PackageEmoticon, info.getPkgId(), info.getTitle(), info.getLogoUrl());
        List<EmoticonInfo> emoticonList = info.getEmoticons();
        // A package with no emoticons yields null rather than an empty set, so nothing is stored
        // in the manager's map.
        if (emoticonList == null || emoticonList.isEmpty()) {
            return null;
        }
        // Sorts the info's list in place by index so beans are added in display order.
        Collections.sort(emoticonList, new Comparator<EmoticonInfo>() {

            @Override
            public int compare(EmoticonInfo lhs, EmoticonInfo rhs) {
                return lhs.getIndex().compareTo(rhs.getIndex());
            }
        });
        for (EmoticonInfo emoticonInfo : emoticonList) {
            EmoticonBean bean = createInstance();
            // Beans take this object's pkgId, while the set takes the id from the info.
            bean.setPkgId(pkgId);
            bean.setWord(emoticonInfo.getWord());
            bean.setThumbFileName(NGScheme.FILE.wrap(path + File.separator + emoticonInfo.getThumbFileName()));
            bean.setFileName(NGScheme.FILE.wrap(path + File.separator + emoticonInfo.getFileName()));
            bean.setCode(emoticonInfo.getCode());
            bean.setType(info.getType());
            bean.setOriginalUrl(emoticonInfo.getOriginalUrl());
            bean.setThumb(emoticonInfo.getThumb());
            bean.setUrl(emoticonInfo.getUrl());
            // A positive package-wide size overrides each emoticon's own: width 64 on the package
            // gives every bean 64, while width 0 keeps each emoticon's value.
            if (info.getWidth() > 0) {
                bean.setWidth(info.getWidth());
            } else {
                bean.setWidth(emoticonInfo.getWidth());
            }
            if (info.getHeight() > 0) {
                bean.setHeight(info.getHeight());
            } else {
                bean.setHeight(emoticonInfo.getHeight());
            }
            bean.setFormat(emoticonInfo.getFormat());
            result.addBean(bean);
            if (!TextUtils.isEmpty(emoticonInfo.getFileName())) {
                // new File(URI) only accepts an absolute file URI, so this relies on FILE.wrap
                // producing one.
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
        // Matches codes written as word characters inside square brackets, such as [smile].
        return "\\[\\w+\\]";
    }

}
