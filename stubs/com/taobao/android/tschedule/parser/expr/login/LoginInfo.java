// Stand-in for the TSchedule prefetch-scheduling SDK: login data of the host.
package com.taobao.android.tschedule.parser.expr.login;

public class LoginInfo {
}
