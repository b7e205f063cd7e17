/*
 * Plain holder, kept by @Keep from shrinking, of public update fields that callers read and write
 * directly, with no logic.
 */
package cn.brivovia.download.pojo;

import androidx.annotation.Keep;

@Keep
public class SandboxGameUpdateInfo {

    public String desc;
    public String headMd5;
    public String tailCrc;
    public String updateUrl;
    public int pkgVer;
    public int isNeedUpdate;
    public int isForceUpdate;
    public String httpsUpdateUrl;
    public long bigFileSize;
}
