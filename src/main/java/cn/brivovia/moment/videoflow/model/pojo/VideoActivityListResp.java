package cn.brivovia.moment.videoflow.model.pojo;

import java.util.List;

/**
 * The activities advertised on a video, the first one shown.
 */
public class VideoActivityListResp {
    public boolean hasActivity;
    public List<VideoActivityDetail> list;
}
