// Stand-in for the UserTrack analytics SDK's upload signing.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
