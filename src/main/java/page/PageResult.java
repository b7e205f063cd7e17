/*
 * Wraps the outcome of one page load: a PageDataStatus, optional data, optional paging info and,
 * for errors, a code and message. Static factories choose the status and which fields to fill; any
 * field not passed stays null, so callers should check getStatus before reading data or error
 * fields.
 */
package page;

import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.moment.videodetail.model.vm.PageDataStatus;

public class PageResult<T> {
    private String errorCode;
    private String errorMessage;
    private T data;
    private PageDataStatus status;
    private PageInfo pageInfo;
    private PageResult(PageDataStatus pageDataStatus, String code, String message) {
        this.status = pageDataStatus;
        this.errorCode = code;
        this.errorMessage = message;
    }

    private PageResult(PageDataStatus pageDataStatus, T t) {
        this.status = pageDataStatus;
        this.data = t;
    }

    private PageResult(PageDataStatus pageDataStatus, T t, String code, String message) {
        this.status = pageDataStatus;
        this.data = t;
        this.errorCode = code;
        this.errorMessage = message;
    }

    /**
     * Public, so callers can build any status with page info, not just the SUCCESS one
     * successWithPage produces.
     */
    public PageResult(PageDataStatus pageDataStatus, T t, PageInfo pageInfo) {
        this.status = pageDataStatus;
        this.data = t;
        this.pageInfo = pageInfo;
    }

    private PageResult(PageDataStatus pageDataStatus, T t, PageInfo pageInfo, String code, String message) {
        this.status = pageDataStatus;
        this.data = t;
        this.pageInfo = pageInfo;
        this.errorCode = code;
        this.errorMessage = message;
    }

    /**
     * Public form for any status with page info and error details but no data.
     */
    public PageResult(PageDataStatus pageDataStatus, PageInfo pageInfo, String code, String message) {
        this.status = pageDataStatus;
        this.pageInfo = pageInfo;
        this.errorCode = code;
        this.errorMessage = message;
    }

    /**
     * Error without data or page info, so getData and getPageInfo return null.
     */
    public static <T> PageResult<T> error(String code, String message) {
        return new PageResult<>(PageDataStatus.ERROR, code, message);
    }

    public static <T> PageResult<T> errorWithData(T t, String code, String message) {
        return new PageResult<>(PageDataStatus.ERROR, t, code, message);
    }

    public static <T> PageResult<T> errorWithPage(PageInfo pageInfo, String code, String message) {
        return new PageResult<>(PageDataStatus.ERROR, pageInfo, code, message);
    }

    /**
     * The only factory that fills every field: data, page info, code and message together.
     */
    public static <T> PageResult<T> errorWithPageData(T t, PageInfo pageInfo, String code, String message) {
        return new PageResult<>(PageDataStatus.ERROR, t, pageInfo, code, message);
    }

    /**
     * Loading may carry data already on hand; the error code and message stay null.
     */
    public static <T> PageResult<T> loading(T t) {
        return new PageResult<>(PageDataStatus.LOADING, t);
    }

    public static <T> PageResult<T> success(T t) {
        return new PageResult<>(PageDataStatus.SUCCESS, t);
    }

    /**
     * Delegates to the public constructor; success leaves the error code and message null.
     */
    public static <T> PageResult<T> successWithPage(T t, PageInfo pageInfo) {
        return new PageResult<>(PageDataStatus.SUCCESS, t, pageInfo);
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public T getData() {
        return this.data;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public PageDataStatus getStatus() {
        return this.status;
    }
}
