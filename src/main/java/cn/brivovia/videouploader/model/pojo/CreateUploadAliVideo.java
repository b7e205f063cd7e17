package cn.brivovia.videouploader.model.pojo;

/**
 * Answer of the server when a video upload is created: the video's id and the address and
 * credential to upload it with.
 */
public class CreateUploadAliVideo {
    public String videoId;
    public String uploadAddress;
    public String uploadAuth;
}
