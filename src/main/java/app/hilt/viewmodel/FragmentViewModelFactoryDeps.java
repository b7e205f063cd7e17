/*
 * Marker class whose annotation installs the lifecycle ViewModel factory fragment module into
 * Hilt's fragment component.
 */
package app.hilt.viewmodel;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = { "dagger.hilt.android.components.FragmentComponent" },
    modules = { "androidx.hilt.lifecycle.ViewModelFactoryModules.FragmentModule" })
public class FragmentViewModelFactoryDeps {
}
