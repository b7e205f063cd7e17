// Stand-in for androidx.transition.TransitionInflater: hands on to the framework TransitionInflater.
package androidx.transition;

import android.content.Context;
import android.transition.Transition;

public class TransitionInflater {

    private final android.transition.TransitionInflater mInflater;

    private TransitionInflater(Context context) {
        mInflater = android.transition.TransitionInflater.from(context);
    }

    public static TransitionInflater from(Context context) {
        return new TransitionInflater(context);
    }

    public Transition inflateTransition(int resource) {
        return mInflater.inflateTransition(resource);
    }
}
