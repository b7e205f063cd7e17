/*
 * Build info whose channel id and utdid getters are redeclared here.
 */
package account.login3;

import app.sdk.BuildInfo;

/**
 * 渠道信息
 */
public interface ChannelInfo extends BuildInfo {
    @Override
    String getChannelId();
    @Override
    String getUtdid();
}
