// Stand-in for the video-on-demand upload SDK: the video's title and tags.
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
}
