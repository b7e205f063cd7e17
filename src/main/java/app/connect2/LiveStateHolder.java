/*
 * Plain holder grouping a show LiveData, a hide LiveData and a Kotlin callback that takes a
 * Boolean. Every field is public and stays null unless a constructor is given it.
 */
package app.connect2;

import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LiveStateHolder {
    public MutableLiveData<Boolean> showLiveData;
    public Function1<Boolean, Unit> onChanged;
    public MutableLiveData<Boolean> hideLiveData;

    public LiveStateHolder() {
    }

    public LiveStateHolder(MutableLiveData<Boolean> showLiveData) {
        this.showLiveData = showLiveData;
    }


    public LiveStateHolder(MutableLiveData<Boolean> showLiveData,
                           Function1<Boolean, Unit> onChanged,
                           MutableLiveData<Boolean> hideLiveData) {
        this.showLiveData = showLiveData;
        this.onChanged = onChanged;
        this.hideLiveData = hideLiveData;
    }
}
