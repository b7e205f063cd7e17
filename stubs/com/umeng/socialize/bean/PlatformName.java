// Stand-in for Umeng share's PlatformName: display names of the share platforms.
package com.umeng.socialize.bean;

public class PlatformName {
    public static final String QQ = "QQ";
    public static final String WEIXIN = "微信";
}
