// Stand-in for the APM (app performance monitor) SDK: the app's launch state (not measured here).
package com.taobao.application.common.data;

public class AppLaunchHelper {
}
