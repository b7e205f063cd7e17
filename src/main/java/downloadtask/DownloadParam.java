package downloadtask;

/**
 * Settings of one download task, as TaskParam2 carries them.
 */
public class DownloadParam {
}
