package cn.brivovia.download.externaldownload.data;

/**
 * An outside download link as a page hands it over: the game, the address, the kind of link,
 * the task id and the kind of item it came from (for statistics).
 */
public class ExternalDownloadInfo {
    public int gameId;
    public String downloadUrl;
    public String type;
    public String taskId;
    public String itemType;
}
