/*
 * Carries the statistics of one APK install attempt as public mutable fields: game and channel
 * ids, result and error code, storage figures, speed class, temp-file flag and the user's
 * follow-up action. It implements Parcelable, and writeToParcel and the Parcel constructor must
 * handle the fields in one shared order. Two static helpers translate codes. toInstallStatError
 * maps PackageInstaller session statuses onto this class's error codes. getErrorMsg turns an error
 * code into a localized message with the code appended.
 */
package cn.brivovia.install.stat;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.impl.R;

public class InstallStatItem implements Parcelable {

    /**
     * Marks ints meant to hold the ACTION_* values; lint checks the annotation, and nothing
     * enforces it at runtime.
     */
    @IntDef(value = {
            ACTION_NONE,
            ACTION_OPEN,
            ACTION_CLOSE,
            ACTION_CLEAN,
            ACTION_MORE,
    })
    public @interface UserAction {
    }

    /**
     * Applied to installType; the related constants are FORE_SYSTEM and BACK_SILENT further down.
     */
    public @interface InstallType {
    }

    /**
     * 用户行为
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_CLOSE = 2;
    public static final int ACTION_CLEAN = 3;
    public static final int ACTION_MORE = 4;

    /**
     * Values for result. The field itself starts at -1, which matches none of these until a caller
     * sets it.
     */
    public static final int INSTALL_RESULT_SUCCESS = 0;
    public static final int INSTALL_RESULT_CANCEL = 1;
    public static final int INSTALL_RESULT_FAIL = 2;

    /**
     * 安装错误码基数
     */
    public static final int INSTALL_ERROR_CODE_DEFAULT_BASE = 2000;

    /**
     * 系统安装弹窗上，授权后，安装成功
     */
    public static final int INSTALL_ERROR_CODE_SYSTEM_INSTALL_SUCCESS = 1000;

    /**
     * 系统安装弹窗上，用户取消了本次安装
     */
    public static final int INSTALL_ERROR_CODE_SYSTEM_INSTALL_CANCEL = 1001;

    /**
     * 静默安装
     */
    public static final int INSTALL_ERROR_CODE_SILENT_INSTALL = 1003;

    /**
     * 未知错误
     */
    public static final int INSTALL_ERROR_CODE_UNKNOWN = 1004;

    /**
     * 已经安装相同版本
     */
    public static final int INSTALL_ERROR_CODE_ALREADY_EXISTS = -1;
    /**
     * The negative codes are the install failures that getErrorMsg groups into shared messages.
     * Several codes map to one text, and the positive codes all fall to its default branch.
     */
    public static final int INSTALL_ERROR_CODE_INVALID_APK = -2;
    public static final int INSTALL_ERROR_CODE_INVALID_URI = -3;
    public static final int INSTALL_ERROR_CODE_INSUFFICIENT_STORAGE = -4;
    public static final int INSTALL_ERROR_CODE_UPDATE_INCOMPATIBLE = -7;
    public static final int INSTALL_ERROR_CODE_SHARED_USER_INCOMPATIBLE = -8;
    public static final int INSTALL_ERROR_CODE_MISSING_SHARED_LIBRARY = -9;
    public static final int INSTALL_ERROR_CODE_DEXOPT = -11;
    public static final int INSTALL_ERROR_CODE_OLDER_SDK = -12;
    public static final int INSTALL_ERROR_CODE_CONFLICTING_PROVIDER = -13;
    public static final int INSTALL_ERROR_CODE_CPU_ABI_INCOMPATIBLE = -16;
    public static final int INSTALL_ERROR_CODE_MEDIA_UNAVAILABLE = -20;
    public static final int INSTALL_ERROR_CODE_VERIFICATION_FAILURE = -22;
    public static final int INSTALL_ERROR_CODE_PACKAGE_CHANGED = -23;
    public static final int INSTALL_ERROR_CODE_UID_CHANGED = -24;
    public static final int INSTALL_ERROR_CODE_VERSION_DOWNGRADE = -25;
    public static final int INSTALL_ERROR_CODE_NOT_APK = -100;
    public static final int INSTALL_ERROR_CODE_BAD_MANIFEST = -101;
    public static final int INSTALL_ERROR_CODE_UNEXPECTED_EXCEPTION = -102;
    public static final int INSTALL_ERROR_CODE_NO_CERTIFICATES = -103;
    public static final int INSTALL_ERROR_CODE_INCONSISTENT_CERTIFICATES = -104;
    public static final int INSTALL_ERROR_CODE_CERTIFICATE_ENCODING = -105;
    public static final int INSTALL_ERROR_CODE_DUPLICATE_PERMISSION = -112;
    public static final int INSTALL_ERROR_CODE_NO_MATCHING_ABIS = -113;
    public static final int INSTALL_ERROR_CODE_INTERNAL_ERROR = -110;
    public static final int INSTALL_ERROR_CODE_NO_SECURE_CONTAINER = -18;

    /**
     * Unparcelling goes through the Parcel constructor, so it depends on that constructor's read
     * order matching writeToParcel.
     */
    public static final Creator<InstallStatItem> CREATOR = new Creator<InstallStatItem>() {
        @Override
        public InstallStatItem createFromParcel(Parcel source) {
            return new InstallStatItem(source);
        }

        @Override
        public InstallStatItem[] newArray(int size) {
            return new InstallStatItem[size];
        }
    };

    /**
     * Values for installType; a new item defaults to FORE_SYSTEM.
     */
    public static final int FORE_SYSTEM = 2;
    public static final int BACK_SILENT = 1;

    /**
     * 前台系统安装还是后台静默安装
     */
    @InstallType
    public int installType = FORE_SYSTEM;

    /**
     * 游戏Id
     */
    public int gameId = -1;
    /**
     * Defaults are non-null, but a null written to the parcel comes back as null through
     * readString.
     */
    public String gameUrl = "";
    /**
     * Sizes, counts and flags declared with -1 keep that value until a caller assigns them.
     */
    public long apkSize = -1;
    /**
     * 渠道号
     */
    public String chId = "-1";
    /**
     * 结果
     */
    public int result = -1;
    /**
     * 异常码
     */
    public int errorCode = INSTALL_ERROR_CODE_SYSTEM_INSTALL_SUCCESS;
    /**
     * 异常文字
     */
    public String errorMsg = "";
    /**
     * 卡片数量
     */
    public int cardCount = -1;
    /**
     * 手机空间剩余
     */
    public long innerAvailSize = -1;
    /**
     * 手机空间总计
     */
    public long innerTotalSize = -1;
    /**
     * External and system storage figures, parcelled and printed the same way as the inner pair.
     */
    public long extAvailSize = -1;
    public long extTotalSize = -1;
    public long sysAvailSize = -1;
    public long sysTotalSize = -1;
    /**
     * 是否覆盖安装
     */
    public boolean isOverWrite;
    /**
     * 安装前是否检测临时文件
     */
    public int hasTempFile = -1;
    /**
     * 下载速率等级
     */
    public int speedClass = -1;
    /**
     * 用户行为
     */
    @UserAction
    public int userAction = ACTION_NONE;

    /**
     * Prints each of the 19 fields on its own line as name:value. The order differs from the
     * parcel order and matters only for reading.
     */
    @Override
    public String toString() {
        return "GameId:" + String.valueOf(gameId) + "\n"
                + "GameUrl:" + String.valueOf(gameUrl) + "\n"
                + "ApkSize:" + String.valueOf(apkSize) + "\n"
                + "chId:" + String.valueOf(chId) + "\n"
                + "result:" + String.valueOf(result) + "\n"
                + "errorCode:" + String.valueOf(errorCode) + "\n"
                + "errorMsg:" + String.valueOf(errorMsg) + "\n"
                + "cardCount:" + String.valueOf(cardCount) + "\n"
                + "innerAvailSize:" + String.valueOf(innerAvailSize) + "\n"
                + "innerTotalSize:" + String.valueOf(innerTotalSize) + "\n"
                + "sysAvailSize:" + String.valueOf(sysAvailSize) + "\n"
                + "sysTotalSize:" + String.valueOf(sysTotalSize) + "\n"
                + "extAvailSize:" + String.valueOf(extAvailSize) + "\n"
                + "extTotalSize:" + String.valueOf(extTotalSize) + "\n"
                + "speedClass:" + String.valueOf(speedClass) + "\n"
                + "hasTempFile:" + String.valueOf(hasTempFile) + "\n"
                + "isOverWrite:" + String.valueOf(isOverWrite) + "\n"
                + "installType:" + String.valueOf(installType) + "\n"
                + "userAction:" + String.valueOf(userAction) + "\n";
    }

    /**
     * Leaves every field at its declared default, for example errorCode 1000, installType
     * FORE_SYSTEM and userAction ACTION_NONE.
     */
    public InstallStatItem() {
    }

    /**
     * 根据安装错误码返回提示文字，末尾附带错误码
     */
    public static String getErrorMsg(Context context, int code) {
        String msg;
        // Groups related failures under one message: -16, -113, -8 and -9 all give the CPU ABI
        // text. Any code without a case gets the unknown-error text, including 1000 to 1004 and
        // 2000.
        switch (code) {
            case INSTALL_ERROR_CODE_ALREADY_EXISTS:
                msg = context.getString(R.string.text_install_fail_already_install);
                break;
            case INSTALL_ERROR_CODE_INVALID_APK:
            case INSTALL_ERROR_CODE_NOT_APK:
            case INSTALL_ERROR_CODE_BAD_MANIFEST:
            case INSTALL_ERROR_CODE_UNEXPECTED_EXCEPTION:
            case INSTALL_ERROR_CODE_NO_CERTIFICATES:
            case INSTALL_ERROR_CODE_CERTIFICATE_ENCODING:
            case INSTALL_ERROR_CODE_VERIFICATION_FAILURE:
            case INSTALL_ERROR_CODE_PACKAGE_CHANGED:
                msg = context.getString(R.string.text_install_fail_invalid_apk);
                break;
            case INSTALL_ERROR_CODE_INVALID_URI:
                msg = context.getString(R.string.text_install_fail_invalid_uri);
                break;
            case INSTALL_ERROR_CODE_INSUFFICIENT_STORAGE:
                msg = context.getString(R.string.text_install_fail_insufficient_storage);
                break;
            case INSTALL_ERROR_CODE_UPDATE_INCOMPATIBLE:
            case INSTALL_ERROR_CODE_INCONSISTENT_CERTIFICATES:
                msg = context.getString(R.string.text_install_fail_inconsistent_certificates);
                break;
            case INSTALL_ERROR_CODE_SHARED_USER_INCOMPATIBLE:
            case INSTALL_ERROR_CODE_MISSING_SHARED_LIBRARY:
            case INSTALL_ERROR_CODE_CPU_ABI_INCOMPATIBLE:
            case INSTALL_ERROR_CODE_NO_MATCHING_ABIS:
                msg = context.getString(R.string.text_install_fail_cpu_abi_incompatible);
                break;
            case INSTALL_ERROR_CODE_MEDIA_UNAVAILABLE:
            case INSTALL_ERROR_CODE_NO_SECURE_CONTAINER:
                msg = context.getString(R.string.text_install_fail_no_secure_container);
                break;
            case INSTALL_ERROR_CODE_CONFLICTING_PROVIDER:
            case INSTALL_ERROR_CODE_DUPLICATE_PERMISSION:
                msg = context.getString(R.string.text_install_fail_pkg_conflict);
                break;
            case INSTALL_ERROR_CODE_DEXOPT:
                msg = context.getString(R.string.text_install_fail_odex);
                break;
            case INSTALL_ERROR_CODE_OLDER_SDK:
                msg = context.getString(R.string.text_install_fail_older_sdk);
                break;
            case INSTALL_ERROR_CODE_UID_CHANGED:
                msg = context.getString(R.string.text_install_fail_uid_change);
                break;
            case INSTALL_ERROR_CODE_VERSION_DOWNGRADE:
                msg = context.getString(R.string.text_install_fail_older_pkg);
                break;
            default:
                msg = context.getString(R.string.install_error_unknown);
                break;
        }
        // The code is formatted through the install_error_code resource and appended. For example,
        // -4 yields the insufficient-storage text followed by that resource filled with -4.
        return msg + context.getString(R.string.install_error_code, Integer.valueOf(code));
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads back. isOverWrite comes as a
     * byte after speedClass, then the system sizes, installType, userAction and hasTempFile. A new
     * field must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gameId);
        dest.writeString(this.gameUrl);
        dest.writeLong(this.apkSize);
        dest.writeString(this.chId);
        dest.writeInt(this.result);
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMsg);
        dest.writeInt(this.cardCount);
        dest.writeLong(this.innerAvailSize);
        dest.writeLong(this.innerTotalSize);
        dest.writeLong(this.extAvailSize);
        dest.writeLong(this.extTotalSize);
        dest.writeInt(this.speedClass);
        // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isOverWrite ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sysAvailSize);
        dest.writeLong(this.sysTotalSize);
        dest.writeInt(this.installType);
        dest.writeInt(this.userAction);
        dest.writeInt(this.hasTempFile);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A missing or reordered read
     * would shift every later value into the wrong field.
     */
    public InstallStatItem(Parcel in) {
        this.gameId = in.readInt();
        this.gameUrl = in.readString();
        this.apkSize = in.readLong();
        this.chId = in.readString();
        this.result = in.readInt();
        this.errorCode = in.readInt();
        this.errorMsg = in.readString();
        this.cardCount = in.readInt();
        this.innerAvailSize = in.readLong();
        this.innerTotalSize = in.readLong();
        this.extAvailSize = in.readLong();
        this.extTotalSize = in.readLong();
        this.speedClass = in.readInt();
        this.isOverWrite = in.readByte() != 0;
        this.sysAvailSize = in.readLong();
        this.sysTotalSize = in.readLong();
        this.installType = in.readInt();
        this.userAction = in.readInt();
        this.hasTempFile = in.readInt();
    }

    /**
     * PackageInstaller exists only from API 21, hence the annotation on this mapping.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int toInstallStatError(int error) {
        // The literals returned equal named constants of this class, so callers can pass the
        // result straight to getErrorMsg.
        switch (error) {
            case PackageInstaller.STATUS_FAILURE:
            case PackageInstaller.STATUS_FAILURE_BLOCKED:
                // -110 is INSTALL_ERROR_CODE_INTERNAL_ERROR, used for both generic and blocked
                // failures.
                return -110;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                // An aborted session is recorded as the user cancelling in the system install
                // dialog.
                return INSTALL_ERROR_CODE_SYSTEM_INSTALL_CANCEL;
            case PackageInstaller.STATUS_FAILURE_INVALID:
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
                // -104 is INSTALL_ERROR_CODE_INCONSISTENT_CERTIFICATES, covering both invalid and
                // conflicting packages.
                return -104;
            case PackageInstaller.STATUS_FAILURE_STORAGE:
                // -20 is INSTALL_ERROR_CODE_MEDIA_UNAVAILABLE, which getErrorMsg reports with the
                // no-secure-container text.
                return -20;
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                // -16 is INSTALL_ERROR_CODE_CPU_ABI_INCOMPATIBLE.
                return -16;
            // STATUS_SUCCESS is 0, so success becomes 0 + 2000 = 2000, which no other constant
            // here uses.
            case PackageInstaller.STATUS_SUCCESS:
                // 状态码0加上基数后返回
                return PackageInstaller.STATUS_SUCCESS + INSTALL_ERROR_CODE_DEFAULT_BASE;
        }
        // Any status without a case is returned unchanged.
        return error;
    }

}
