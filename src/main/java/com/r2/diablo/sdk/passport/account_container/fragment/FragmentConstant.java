package com.r2.diablo.sdk.passport.account_container.fragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tags under which the container activity adds its login pages.
 */
public final class FragmentConstant {

    /** 密码登录页 */
    public static final String TAG_PWD_LOGIN = "aliuser_pwd_login";

    private static final List<String> FRAGMENT_TAGS = Collections.unmodifiableList(Arrays.asList(TAG_PWD_LOGIN));

    private FragmentConstant() {
    }

    public static List<String> getFragmentTagList() {
        return FRAGMENT_TAGS;
    }
}
