/*
 * Integer codes passed as the second argument of EmoticonPackageListener.onError, grouped by
 * leading digits: 30x for package config and check, 31x for download, 32x for install, 330 for the
 * package DB write, and 4xx for collection-related failures.
 */
package emoticon;

/**
 * DL_PKG_ID_MISS also covers a package directory or zip name resolving outside the storage root,
 * and INSTALL_ZIP_MISS covers an install directory outside it.
 */
public class ErrorCode {

    /** 301 */
    public static final int PKG_CONFIG_DECODE_FAIL =  301;

    /** 300 */
    public static final int PKG_CHECK_FAIL =  300;


    /** 302 */
    public static final int PKG_LIST_REQ_TASK_FAIL = 302;


    /** 310 */
    public static final int DL_PKG_ID_MISS = 310;

    /** 312 */
    public static final int DL_PKG_DOWNLOAD_URL_MISS = 312;

    /** 313 */
    public static final int DL_PKG_DOWNLOAD_TASK_FAIL = 313;


    /** 321 */
    public static final int INSTALL_ZIP_MISS = 321;

    /** 322 */
    public static final int INSTALL_UNZIP_FAIL = 322;


    /** 330 */
    public static final int DB_UPDATE_PKG_FAIL =  330;


    /** 400 */
    public static final int DB_UPDATE_COLLECT_FAIL =  400;

    /** 410 */
    public static final int EM_COLLECT_REQ_TASK_FAIL =  410;

    /** 411 */
    public static final int EM_COLLECT_REQ_TASK_NO_RESULT =  411;

    /** 420 */
    public static final int EM_COLLECT_FILE_UPLOAD_FAIL =  420;

    /** 421 */
    public static final int EM_COLLECT_FILE_COMPRESS_FAIL =  421;

    /** 422 */
    public static final int EM_COLLECT_FILE_HANDLE_SAVE_FAIL =  422;

    /** 423 */
    public static final int EM_COLLECT_FILE_TOO_BIG =  423;

    /** 424 */
    public static final int EM_PARAMS_WRONG =  424;

}
