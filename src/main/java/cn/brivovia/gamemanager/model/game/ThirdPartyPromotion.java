package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.CommonDialogInfo;

/**
 * 第三方推广下载
 */
@Keep
public class ThirdPartyPromotion {
    public String thirdChannelName;
    public String schema;
    /** 按钮文案 */
    public String showText;
    public PkgBase thirdPartyPkgBase;
    public CommonDialogInfo dialogInfo;

    public long getFileSize() {
        if (thirdPartyPkgBase == null) {
            return 0;
        }
        return thirdPartyPkgBase.bigFileSize > 0 ? thirdPartyPkgBase.bigFileSize : thirdPartyPkgBase.fileSize;
    }

    public String getThirdPkgName() {
        return thirdPartyPkgBase != null ? thirdPartyPkgBase.pkgName : null;
    }
}
