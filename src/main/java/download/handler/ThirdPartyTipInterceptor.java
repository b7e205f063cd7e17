/*
 * Flags a download for a third-party tip without ever blocking it. intercept marks the item's data
 * wrapper when the third-party check has not yet passed and an activity is current. It then
 * returns false so the chain moves on.
 */
package download.handler;

import android.app.Activity;
import android.os.Bundle;

import app.activity.FrameworkManager;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.Random;

public class ThirdPartyTipInterceptor implements BundleInterceptor {
  private static String randomWithDigits(int digitalCount) {
    if (digitalCount <= 0) {
      return "";
    }
    Random random = new Random();
    long minValue = minValue(digitalCount);
    long maxValue = maxValue(digitalCount);
    long returnValue = 0;
    do {
      returnValue = random.nextInt((int) maxValue);
    } while (returnValue <= minValue || returnValue >= maxValue);
    return String.valueOf((int) returnValue);
  }

  private static long maxValue(int digitalCount) {
    if (digitalCount <= 0) {
      return 0;
    }
    StringBuffer value = new StringBuffer();
    for (int i = 0; i <= digitalCount - 1; i++) {
      value.append("9");
    }
    return Long.parseLong(value.toString());
  }

  private static long minValue(int digitalCount) {
    if (digitalCount <= 0) {
      return 0;
    }
    StringBuffer value = new StringBuffer("1");
    for (int i = 0; i <= digitalCount - 2; i++) {
      value.append("0");
    }
    return Long.parseLong(value.toString());
  }

  @Override
  public boolean intercept(Bundle bundle, IResultListener resultListener) {
    Activity mActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();

    DownLoadItemDataWrapper dataWrapper = bundle.getParcelable("bundle_download_item_data_wrapper");
    // A missing flag reads as false, so a bundle without it counts as not yet passed.
    boolean passed = bundle.getBoolean("bundle_download_third_part_check_passed");
    // If any one of these conditions fails, the wrapper is left unchanged; the return value is the
    // same either way.
    if (dataWrapper != null && !passed && mActivity != null) {
      dataWrapper.needThirdPartTip();
    }
    // 始终不拦截下载
    return false;
  }
}
