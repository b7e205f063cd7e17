package cn.brivovia.moment.videoflow.model.pojo;

/**
 * An activity advertised on a video: shown (small icon) between its start and end time (epoch
 * milliseconds); a tap opens its page.
 */
public class VideoActivityDetail {
    public String id;
    public long activityStartTime;
    public long activityEndTime;
    public String smallActivityIconUrl;
    public String activityUrl;
}
