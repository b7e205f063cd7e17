package cn.brivovia.moment.videodetail.model.vm;

/**
 * State of the data of a page: loading, loaded, or failed.
 */
public enum PageDataStatus {
    LOADING,
    SUCCESS,
    ERROR
}
