/*
 * Gives callers a VideoPlayViewModel and a LifecycleOwner through two getters.
 */
package viewmodel;

import androidx.lifecycle.LifecycleOwner;

import cn.brivovia.moment.videodetail.model.VideoPlayViewModel;

public interface ViewModelHost {
    VideoPlayViewModel getViewModel();
    LifecycleOwner getLifecycleOwner();
}
