package cn.brivovia.moment.videoflow.model.pojo;

/**
 * State of the video flow's seasonal activity; 2 means it is running (any other value: outside it).
 */
public class VideoActiveStatusDetail {
    public int status;
}
