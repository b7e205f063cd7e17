// Stand-in for androidx.fragment.app.FragmentContainerView: a FrameLayout that holds the views of the fragments
// added to it by id.
package androidx.fragment.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class FragmentContainerView extends FrameLayout {

    public FragmentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
