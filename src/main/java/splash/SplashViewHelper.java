/*
 * Shows a SplashFragment for an AppController and removes it again, using content copied from the
 * controller's manifest at construction. showSplash adds the fragment under the tag "splash_view",
 * sets splashShown, and posts removeSplash on the main looper after the manifest timeout.
 * removeSplash finds the fragment by that tag, and splashShown guards against a second add.
 */
package splash;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.pha.core.R;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.model.ManifestModel;
import com.taobao.pha.core.model.SplashViewIconModel;
import com.taobao.pha.core.phacontainer.SplashFragment;
import com.taobao.pha.core.utils.FeatureFlags;

import java.util.ArrayList;

/**
 * splash_view帮助类，负责展示和移除SplashFragment。
 */
public class SplashViewHelper {
  private String pageName;
  private String splashUrl;
  private String splashHtml;
  /**
   * Starts as an empty list so hasSplashContent can count icons when there is no manifest.
   */
  private ArrayList<SplashViewIconModel> icons = new ArrayList<SplashViewIconModel>();
  private AppController appController;
  private int timeout; // splash_view展示时间，单位毫秒

  // splashFragment是否已经展示出来了
  private boolean splashShown = false;

  public SplashViewHelper(@NonNull AppController appController) {
    this.appController = appController;
    ManifestModel manifestModel = appController.getManifestModel();
    if (manifestModel != null) {
      this.icons = manifestModel.icons;
      this.pageName = manifestModel.pageName;
      this.timeout = manifestModel.splashViewTimeout;
      this.splashUrl = manifestModel.splashViewUrl;
      this.splashHtml = manifestModel.splashViewHtml;
    }
  }

  /**
   * True for a page name with at least one icon, or for any html or url. With no manifest all of
   * these stay unset, so showSplash returns false.
   */
  private boolean hasSplashContent() {
    return (!TextUtils.isEmpty(this.pageName) && this.icons.size() > 0) ||
      !TextUtils.isEmpty(this.splashHtml) || !TextUtils.isEmpty(this.splashUrl);
  }

  @UiThread
  public boolean removeSplash() {
    if (!splashShown) return false;
    appController.getMonitorController().t(18);
    Context context = appController.getContext();
    // When the fix is on, the flag is cleared only after a "splash_view" fragment was found and
    // removed, so a later call can retry. Otherwise it is cleared even when no fragment was found.
    boolean enableSplashRemoveFix = FeatureFlags.isFixSplashViewRemoveEnabled();
    if (context instanceof FragmentActivity) {
      FragmentActivity fragmentActivity = (FragmentActivity) context;
      FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
      if (fragmentManager != null) {
        Fragment fragment = fragmentManager.findFragmentByTag("splash_view");
        if (fragment != null) {
          // Allowing state loss lets the removal go through even after the activity has saved its
          // state.
          fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
          if (enableSplashRemoveFix) {
            splashShown = false;
          }
        }
      }
    }
    if (!enableSplashRemoveFix) {
      splashShown = false;
    }
    return true;
  }

  /**
   * Returns false when there is no content, when splashShown is set, when the context is not a
   * FragmentActivity, or when a splash_view fragment exists; otherwise it returns true.
   */
  public boolean showSplash() {
    if (!hasSplashContent()) return false;

    Context context = appController.getContext();
    boolean shown = false;
    if (!splashShown && context instanceof FragmentActivity) {
      FragmentActivity fragmentActivity = (FragmentActivity) context;
      FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
      if (fragmentManager != null) {
        Fragment fragment = fragmentManager.findFragmentByTag("splash_view");
        if (fragment != null) {
          // Returns without touching splashShown, so no duplicate fragment is added.
          return false;
        }
        appController.getMonitorController().t(17);

        Bundle bundle = new Bundle();
        bundle.putLong("AppControllerInstanceId", appController.getAppInstanceId());
        bundle.putString("pha_splash_view_name", this.pageName);
        bundle.putString("pha_splash_view_url", this.splashUrl);
        bundle.putString("pha_splash_view_html", this.splashHtml);
        bundle.putSerializable("pha_splash_view_icons", this.icons);
        Fragment splashFragment = Fragment.instantiate(context, SplashFragment.class.getName(), bundle);

        FragmentTransaction ft = null;
        // The non-full-screen flag places the splash in the tab page container instead of the
        // whole content view.
        if (FeatureFlags.isNonFullScreenSplashViewEnabled()) {
          ft = fragmentManager.beginTransaction().add(R.id.tab_page_container, splashFragment, "splash_view");
        } else {
          ft = fragmentManager.beginTransaction().add(android.R.id.content, splashFragment, "splash_view");
        }
        if (ft != null) {
          if (FeatureFlags.isFixSplashViewRemoveEnabled()) {
            // If the controller is disposed by the time the add commits, the splash is removed at
            // once instead of waiting for the timer.
            ft.runOnCommit(new Runnable() {
              @Override
              public void run() {
                if (appController.isDisposed()) {
                  removeSplash();
                }
              }
            }).commitAllowingStateLoss();
          } else {
            ft.commitAllowingStateLoss();
          }
        }
        // Must be true before removeSplash runs, or that call returns early and leaves the
        // fragment in place.
        splashShown = true;

        // Posting on the main looper makes removeSplash run on the UI thread it requires.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
          @Override
          public void run() {
            removeSplash();
          }
        }, timeout);
      }
      shown = true;
    }
    return shown;
  }
}
