/*
 * Marker class whose annotation installs the lifecycle ViewModel factory activity module into
 * Hilt's activity component.
 */
package app.hilt.viewmodel;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = { "dagger.hilt.android.components.ActivityComponent" },
    modules = { "androidx.hilt.lifecycle.ViewModelFactoryModules.ActivityModule" })
public class ActivityViewModelFactoryDeps {
}
