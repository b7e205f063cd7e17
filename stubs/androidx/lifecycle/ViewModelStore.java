// Stand-in for androidx.lifecycle.ViewModelStore (lifecycle-viewmodel): keeps the view models of one owner by key.
package androidx.lifecycle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ViewModelStore {

    private final HashMap<String, ViewModel> mMap = new HashMap<>();

    public final void put(String key, ViewModel viewModel) {
        ViewModel old = mMap.put(key, viewModel);
        if (old != null && old != viewModel) {
            old.clear();
        }
    }

    public final ViewModel get(String key) {
        return mMap.get(key);
    }

    public Set<String> keys() {
        return new HashSet<>(mMap.keySet());
    }

    /** Clears the view models: the owner is gone for good. */
    public final void clear() {
        for (ViewModel vm : mMap.values()) {
            vm.clear();
        }
        mMap.clear();
    }
}
