package cn.brivovia.gamemanager.business.common.provider;

import android.content.ContentProvider;
import android.net.Uri;

/**
 * 应用内 ContentProvider 的基类: 只给数据, 不声明 MIME 类型
 */
public abstract class BaseContentProvider extends ContentProvider {

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
