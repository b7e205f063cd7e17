package converter;

import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo;

/**
 * The passport's real-name answer turned into the account's real-name and real-person info.
 */
public final class RealNameInfoConverter {

    private RealNameInfoConverter() {
    }

    public static AccountRealNameInfo toRealNameInfo(UserRealNameInfo data) {
        AccountRealNameInfo info = new AccountRealNameInfo();
        info.setFullName(data.getFullName());
        info.setIdNumber(data.getIdNumber());
        info.setIdType(data.getIdType());
        info.setAge(data.getAge());
        info.setRealPerson(data.getRealPerson());
        info.setStatus(data.getStatus());
        info.setAdult(data.getAdult());
        return info;
    }

    public static AccountRealPersonInfo toRealPersonInfo(UserRealNameInfo data) {
        AccountRealPersonInfo info = new AccountRealPersonInfo();
        info.setRealPersonStatus(data.getRealPerson());
        return info;
    }
}
