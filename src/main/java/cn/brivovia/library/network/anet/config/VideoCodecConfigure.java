package cn.brivovia.library.network.anet.config;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * The video codec the app asks the server for: h265 when the device has an HEVC decoder, else
 * h264. The reason code tells why: 0 decoder found, 1 none found, 2 the codec list could not be
 * read.
 */
public class VideoCodecConfigure {
    public static final String CODEC_H265 = "h265";
    public static final String CODEC_H264 = "h264";

    private static volatile VideoCodecConfigure sConfigure;

    private final String videoCodec;
    private final int reasonCode;

    private VideoCodecConfigure() {
        int reason;
        try {
            reason = 1;
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(type)) {
                        reason = 0;
                    }
                }
            }
        } catch (Throwable t) {
            reason = 2;
        }
        reasonCode = reason;
        videoCodec = reason == 0 ? CODEC_H265 : CODEC_H264;
    }

    public static VideoCodecConfigure getConfigure() {
        if (sConfigure == null) {
            synchronized (VideoCodecConfigure.class) {
                if (sConfigure == null) {
                    sConfigure = new VideoCodecConfigure();
                }
            }
        }
        return sConfigure;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
