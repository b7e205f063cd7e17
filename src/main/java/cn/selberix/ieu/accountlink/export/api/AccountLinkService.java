package cn.selberix.ieu.accountlink.export.api;

import java.util.concurrent.ConcurrentHashMap;

import cn.selberix.ieu.accountlink.export.entity.AccountLinkInfo;

/**
 * Links the member to an account of a target app and keeps the links made, per member and target.
 * Making a new link runs an authorization page of the sign-in service, which this build does not
 * have: refreshStV2 fails with "not_available", so only links already cached are answered.
 */
public class AccountLinkService {

    public static final String CODE_NOT_AVAILABLE = "not_available";

    public interface IAccountLinkCallback {
        void onCancel();

        void onFail(String code, boolean silent, String errMsg);

        void onSuccess(AccountLinkInfo accountLinkInfo);
    }

    private final String bizId;
    private final ConcurrentHashMap<String, AccountLinkInfo> infoCache = new ConcurrentHashMap<>();

    AccountLinkService(String bizId) {
        this.bizId = bizId;
    }

    public String getBizId() {
        return bizId;
    }

    /**
     * The links made, keyed by member uid followed by target biz id.
     */
    public ConcurrentHashMap<String, AccountLinkInfo> getInfoCache() {
        return infoCache;
    }

    public AccountLinkInfo getCacheSt(String uid, String targetBizId) {
        if (uid == null || targetBizId == null) {
            return null;
        }
        return infoCache.get(uid + targetBizId);
    }

    public void clearCacheSt() {
        infoCache.clear();
    }

    /**
     * A cached link is answered at once; otherwise the link cannot be made here.
     */
    public void refreshStV2(String uid, String sid, String targetBizId, int windowFeature, String scene,
                            IAccountLinkCallback callback) {
        AccountLinkInfo cached = getCacheSt(uid, targetBizId);
        if (callback == null) {
            return;
        }
        if (cached != null) {
            callback.onSuccess(cached);
        } else {
            callback.onFail(CODE_NOT_AVAILABLE, false, "account link not available");
        }
    }
}
