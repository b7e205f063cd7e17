package viewmodels;

import android.app.Activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.activity.FrameworkManager;

/**
 * View models scoped to the current activity, so pages and preloads of one activity share them.
 * The current activity must be a ViewModelStoreOwner.
 */
public final class ViewModelHelper {

    private ViewModelHelper() {
    }

    public static <T extends ViewModel> T get(Class<T> clazz) {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        return new ViewModelProvider(((ViewModelStoreOwner) activity).getViewModelStore(),
                new ViewModelProvider.NewInstanceFactory()).get(clazz);
    }
}
