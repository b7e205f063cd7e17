package cn.selberix.ieu.member.stat.service;

import com.r2.diablo.base.data.DiablobaseData;

/**
 * The mtop services of the member log.
 */
public class LogInterfaceManager {

    public static MemberLogRemoteApi getMemberRemoteApi() {
        return DiablobaseData.getInstance().createMTopInterface(MemberLogRemoteApi.class);
    }
}
