/*
 * Describes where one player package is laid out: the package name given at construction picks the
 * base directory, while the native library, the so directory and the dex cache directory names are
 * fixed.
 */
package app.player.loader;

import com.norrirel.videoplayer.api.Constant;

import cv.VersionPath;

public class PlayerVersionPath implements VersionPath {

    public static final String APK_NAME_ALIYUN = "videoplayer_impl_aliyun.so";

    public static final String APK_NAME_TAOBAO = "videoplayer_impl_taobao.so";

    private String fileName;

    public PlayerVersionPath(String apkName) {
        this.fileName = apkName;
    }

    @Override
    public String baseDirName() {
        // Only the exact aliyun package name selects the aliyun directory; any other name falls to
        // the taobao directory.
        return APK_NAME_ALIYUN.equals(fileName) ? "uniform_video_player_aliyun" : "uniform_video_player_taobao";
    }

    @Override
    public String apkName() {
        return fileName;
    }

    @Override
    public String libSoName() {
        return null;
    }

    @Override
    public String soDirName() {
        return "lib/arm";
    }

    @Override
    public String dexCacheDirName() {
        return "dex_cache";
    }

    /**
     * Types other than ALI_YUN and TAO_BAO give an empty name, and a null type throws
     * NullPointerException from the string switch.
     */
    public static String apkNameFor(@Constant.PlayerType String playType) {
        switch (playType) {
            case "ALI_YUN":
                return APK_NAME_ALIYUN;
            case "TAO_BAO":
                return APK_NAME_TAOBAO;
            default:
                return "";
        }
    }
}
