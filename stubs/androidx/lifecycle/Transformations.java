// Stand-in for androidx.lifecycle.Transformations (lifecycle-livedata): a LiveData that maps another one's values.
package androidx.lifecycle;

import kotlin.jvm.functions.Function1;

public class Transformations {

    public static <X, Y> LiveData<Y> map(LiveData<X> source, final Function1<X, Y> mapFunction) {
        final MediatorLiveData<Y> result = new MediatorLiveData<>();
        result.addSource(source, x -> result.setValue(mapFunction.invoke(x)));
        return result;
    }
}
