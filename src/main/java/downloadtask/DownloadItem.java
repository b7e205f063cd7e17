package downloadtask;

/**
 * One file of a download task, as TaskParam2 lists them.
 */
public class DownloadItem {
}
